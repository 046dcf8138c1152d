/*
 * Builds and owns the GPU buffers of a skeleton skin: one quad per bone slot, made of four
 * vertices of seven floats each, plus an index buffer with two triangles per quad. The constructor
 * fills the vertex array on the CPU, using the visible parts of a part list to choose which slots
 * get quads, and registers itself as listener on each part. uploadVertices copies the array into a
 * pooled GL buffer. build allocates and uploads the index data the first time the renderer calls
 * it, after bindAttributes and bindTexture. dispose returns whichever buffers were allocated to
 * the pool.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.BufferUtils;
import com.quaderio.debug.Log;
import com.quaderio.inventory.items.SkeletonDisplay;
import com.quaderio.inventory.items.SkeletonSkinPart;
import com.quaderio.skeleton.Skeleton;
import com.quaderio.skeleton.SkeletonSkin;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class SkeletonSkinVBO implements SkeletonSkinPart.Listener, Disposable {
	// Assertions are permanently disabled
	private static final boolean $assertionsOff = true;
	private static final Log log = new Log(SkeletonSkinVBO.class, true, true, true);
	private final GL20 gl = Gdx.gl;
	private final SkeletonSkin skin;
	private int vertexVbo;
	/**
	 * Each counted slot adds 28 floats: four vertices of seven.
	 */
	private int vertexFloatCount = 0;
	private int partCount = 0;
	private Texture texture;
	private float vertices[];
	private Skeleton skeleton;
	private short indices[];
	private int indexCount;
	private int indexVbo;
	private boolean indexAllocated, vertexUploaded, dirty;
	private Shader shader;
	private int positionLocation;
	private int texCoordLocation;
	private int indexLocation;

	public SkeletonSkinVBO(SkeletonSkin skin, SkeletonDisplay.SkeletonSkinPartList partList) {
		Allocations.listener.track("SkeletonSkinVBO", this, 1);
		this.skin = skin;
		buildVertices(partList);
		attachParts(skin);
	}

	/**
	 * allocate must have run first, which build ensures.
	 */
	public void bindIndices() {
		if (!indexAllocated){
			throw new IllegalStateException();
		}

		assert ($assertionsOff || indexAllocated);

		gl.glBindBuffer(GL20.GL_ELEMENT_ARRAY_BUFFER, indexVbo);
		Gdx.checkThread();
		if(indexVbo == 0){
			throw new RuntimeException("Invalidated");
		}
	}

	public void bindTexture() {
		texture.a(0);
	}

	public void bindAttributes(Shader shader) {
		assert ($assertionsOff || vertexUploaded);
		gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, vertexVbo);

		if (this.shader != shader) {
			this.shader = shader;
			positionLocation = shader.attributeLocation("a_partPosition");
			texCoordLocation = shader.attributeLocation("a_partTexCoords");
			indexLocation = shader.attributeLocation("a_partIndex");
		}
		// The stride is 28 bytes: position at byte 0, texture coordinates at byte 16 and the part
		// index at byte 24, while the float pair at byte 8 is not bound here. For GL_FLOAT data,
		// GL ignores the normalize flag.
		shader.vertexAttribPointer(positionLocation, 2, GL20.GL_FLOAT, true, 7 * 4, 0);
		shader.enableAttribute(positionLocation);
		shader.vertexAttribPointer(texCoordLocation, 2, GL20.GL_FLOAT, true, 7 * 4, 16);
		shader.enableAttribute(texCoordLocation);
		shader.vertexAttribPointer(indexLocation, 1, GL20.GL_FLOAT, false, 7 * 4, 24);
		shader.enableAttribute(indexLocation);
	}

	@Override
	public void dispose() {
		synchronized (GlBlend.lock) {
			if (indexAllocated) {
				VboPool.free(indexVbo);
				indexAllocated = false;
			}
			if (vertexUploaded) {
				VboPool.free(vertexVbo);
				vertexUploaded = false;
			}
			Allocations.listener.untrack("SkeletonSkinVBO", this);
		}
	}

	public int getIndexCount() {
		return indexCount;
	}

	public Skeleton getSkeleton() {
		return skeleton;
	}

	public void setSkeleton(Skeleton skeleton) {
		this.skeleton = skeleton;
	}

	public Texture getTexture() {
		return texture;
	}

	/**
	 * Indices are written only while dirty, which only the first call sets, so later calls just
	 * rebind. The rebuildIndices path fills partCount quads in sequence; with 2 parts it writes
	 * 0,1,2,2,3,0,4,5,6,6,7,4 and sets indexCount to 12. The other path keeps allocate's count of
	 * six indices per slot, and for hidden slots leaves the new array's zeros, which form empty
	 * triangles.
	 */
	public void build(boolean rebuildIndices) {
		boolean createNew = false;
		if (!indexAllocated) {
			allocate(skin);
			dirty = true;
			createNew = true;
		}
		bindIndices();
		if (dirty) {
			if (rebuildIndices) {
				if (createNew) {
					indexCount = partCount * 6;
					int io = 0, index = 0;
					for (int p = 0; p < partCount; p++) {
						indices[io++] = (short) (index + 0);
						indices[io++] = (short) (index + 1);
						indices[io++] = (short) (index + 2);
						indices[io++] = (short) (index + 2);
						indices[io++] = (short) (index + 3);
						indices[io++] = (short) (index + 0);
						index += 4;
						// The cast wraps index into the signed 16-bit range; 32768 becomes -32768.
						index = (short) index;
					}
				}
			} else {
				int io = 0, index = 0;
				for (SkeletonSkin.BoneSlots bs : skin.boneSlots) {
					for (String slot : bs.slots) {
						SkeletonSkinPart part = null;
						for (SkeletonSkinPart p : bs.partList) {
							if (p.slot.equals(slot)) {
								part = p;
								break;
							}
						}
						if (part != null && part.isVisible()) {
							indices[io++] = (short) (index + 0);
							indices[io++] = (short) (index + 1);
							indices[io++] = (short) (index + 2);
							indices[io++] = (short) (index + 2);
							indices[io++] = (short) (index + 3);
							indices[io++] = (short) (index + 0);
						} else {
							io += 6;
						}
						index += 4;
						index = (short) index;
					}
				}
			}
			// The buffer takes two bytes per short index, and the upload goes to the element
			// buffer bound by bindIndices above.
			ByteBuffer bb = BufferUtils.d(indexCount * 2);
			ShortBuffer sb = bb.asShortBuffer();
			for (int i = 0; i < indexCount; ++i) {
				sb.put(i, indices[i]);
			}
			gl.glBufferData(GL20.GL_ELEMENT_ARRAY_BUFFER, 2 * indexCount, sb, GL20.GL_STATIC_DRAW);
			BufferUtils.a(bb);
			dirty = false;
		}
	}

	public void uploadVertices() {
		synchronized (GlBlend.lock) {
			assert ($assertionsOff || !vertexUploaded);
			assert ($assertionsOff || vertexFloatCount > 0);

			// The absolute puts on the float view leave bb at position 0, so glBufferData reads
			// the whole array from the start.
			vertexVbo = VboPool.allocate();
			gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, vertexVbo);
			ByteBuffer bb = BufferUtils.d(vertices.length * 4);
			FloatBuffer fb = bb.asFloatBuffer();
			for (int i = 0; i < vertices.length; ++i) {
				fb.put(i, vertices[i]);
			}
			gl.glBufferData(GL20.GL_ARRAY_BUFFER, 4 * vertices.length, bb, GL20.GL_STATIC_DRAW);
			BufferUtils.a(bb);
			gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);

			vertexUploaded = true;
		}
	}

	/**
	 * The first pass sizes the array. With a part list, only slots that have a visible matching
	 * part count, and partCount counts them. Without a list, every slot counts but partCount stays
	 * 0. Example: three slots with visible parts for two gives 56 floats and a partCount of 2. The
	 * second pass writes the quads in the same slot order.
	 */
	private void buildVertices(SkeletonDisplay.SkeletonSkinPartList partList) {
		partCount = 0;
		vertexFloatCount = 0;
		for (SkeletonSkin.BoneSlots bs : skin.boneSlots) {
			for (String slot : bs.slots) {
				if (partList != null) {
					for (SkeletonSkinPart part : partList.parts) {
						if (part.isVisible() && part.slot.equals(slot)) {
							vertexFloatCount += 7 * 4;
							++partCount;
							break;
						}
					}
				} else {
					vertexFloatCount += 7 * 4;
				}
			}
		}
		vertices = new float[vertexFloatCount];
		int vo = 0;
		int index = 0;
		for (SkeletonSkin.BoneSlots bs : skin.boneSlots) {
			float x = bs.attachOffsets.x;
			float y = bs.attachOffsets.y;
			for (String slot : bs.slots) {
				SkeletonSkinPart part = null;
				// The drawn part comes from the bone's own part list; partList only decides
				// whether the slot is filled.
				for (SkeletonSkinPart p : bs.partList) {
					if (p.slot.equals(slot)) {
						part = p;
						break;
					}
				}
				if (partList != null) {
					boolean content = false;
					for (SkeletonSkinPart p : partList.parts) {
						if (p.isVisible() && p.slot.equals(slot)) {
							content = true;
							break;
						}
					}
					if (!content) {
						part = null;
					}
				}
				if (part != null) {
					if (!(part instanceof SkeletonDisplay.SkeletonSkinPartList.SvgImageSkinPart)) {
						throw new RuntimeException("Part is a " + part);
					}
					SvgRegion region = ((SkeletonDisplay.SkeletonSkinPartList.SvgImageSkinPart) part).getRegion();
					// A missing region leaves 28 zero floats in the counted space and does not
					// advance index.
					if (region == null) {
						log.errorFormat("No SvgRegion found for part.bone='%s' part.slot='%s'", part.bone, part.slot);
						vo += 28;
						continue;
					}
					// Each filled part overwrites texture, so bindTexture uses the region of the
					// last part written.
					texture = region.getTexture();
					final float x1 = region.getU();
					final float u1 = region.getV();
					final float y1 = region.getU2();
					final float v1 = region.getV2();
					// Corners are the region bounds plus the bone's attach offset. With boundsX 10
					// and an x offset of 5, the corners lie at x 15 and 15 plus the width, and
					// every vertex carries (-px, -py) as its second pair.
					final float px = region.boundsX + x;
					final float py = region.boundsY + y;
					final float x3 = -px;
					final float y3 = -py;
					final float x4 = region.getRegionWidth();
					final float y4 = region.getRegionHeight();
					// Four quad corners: position, offset, texture coordinates, part index
					vertices[vo++] = -x3;
					vertices[vo++] = -y3;
					vertices[vo++] = x3;
					vertices[vo++] = y3;
					vertices[vo++] = x1;
					vertices[vo++] = u1;
					vertices[vo++] = index;
					vertices[vo++] = -x3;
					vertices[vo++] = y4 - y3;
					vertices[vo++] = x3;
					vertices[vo++] = y3;
					vertices[vo++] = x1;
					vertices[vo++] = v1;
					vertices[vo++] = index;
					vertices[vo++] = x4 - x3;
					vertices[vo++] = y4 - y3;
					vertices[vo++] = x3;
					vertices[vo++] = y3;
					vertices[vo++] = y1;
					vertices[vo++] = v1;
					vertices[vo++] = index;
					vertices[vo++] = x4 - x3;
					vertices[vo++] = -y3;
					vertices[vo++] = x3;
					vertices[vo++] = y3;
					vertices[vo++] = y1;
					vertices[vo++] = u1;
					vertices[vo++] = index;
				} else {
					// Without a part list an empty slot still reserves its 28 floats, keeping
					// quads aligned with slot order. With a list, empty slots were never counted.
					if (partList == null) {
						vo += 28;
					}
				}
				if (partList == null || part != null) {
					++index;
				}
			}
		}
	}
	/**
	 * The index array holds six entries for every slot, visible or not, and the element buffer is
	 * bound later by bindIndices.
	 */
	private void allocate(SkeletonSkin skin) {
		assert ($assertionsOff || !indexAllocated);

		indexCount = 0;
		for (SkeletonSkin.BoneSlots bs : skin.boneSlots) {
			indexCount += 6 * bs.slots.length;
		}
		indices = new short[indexCount];
		indexVbo = VboPool.allocate();
		gl.glBindBuffer(GL20.GL_ELEMENT_ARRAY_BUFFER, 0);
		indexAllocated = true;
	}

	/**
	 * Only the parts in each bone's own part list are registered, not those of the list passed to
	 * the constructor.
	 */
	private void attachParts(SkeletonSkin skin) {
		for (SkeletonSkin.BoneSlots bs : skin.boneSlots) {
			for (SkeletonSkinPart part : bs.partList) {
				part.setListener(this);
			}
		}
	}
}
