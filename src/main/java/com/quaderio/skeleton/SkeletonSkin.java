/*
 * Maps skin parts onto skeleton bones and draws them or measures their bounds. assignSkinParts has
 * to run first: it resolves each BoneSlots bone name to an index in the skeleton's bind pose and
 * sets attachOffsets. It then groups the given parts by bone and slot name and fills each
 * BoneSlots.partList in slot order. drawParts and computePartBounds read only that partList, which
 * is transient, so they return early until assignSkinParts has run. Both use only SVG image parts
 * that have a region, with the same pivot math, and computePartBounds passes each part's four
 * corners through addQuad.
 */
package com.quaderio.skeleton;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.CollectionUtils;
import com.quaderio.MathUtil;
import com.quaderio.Batch;
import com.quaderio.SvgRegion;
import com.quaderio.inventory.items.SkeletonDisplay;
import com.quaderio.inventory.items.SkeletonSkinPart;

import java.io.Serializable;

/**
 * Encapsulates a skin's set of parts and their offsets.
 */
public class SkeletonSkin implements Serializable {
	public BoneSlots[] boneSlots;

	public static class BoneSlots implements Serializable {
		public String bone;
		public Vector2 attachOffsets = new Vector2();
		public String[] slots;
		/**
		 * Built lazily by getBoneSlotPairs and transient, so it is rebuilt after deserialization.
		 */
		private transient String[] boneSlotPairs;

		public transient int boneIndex;
		public transient Array<SkeletonSkinPart> partList;

		/**
		 * boneIndex and partList are not copied, so a copy needs assignSkinParts before it draws
		 * anything.
		 */
		public BoneSlots copy() {
			BoneSlots o = new BoneSlots();
			o.bone = bone;
			o.slots = new String[slots.length];
			for (int i = 0, n = slots.length; i < n; i++) {
				o.slots[i] = slots[i];
			}
			if (boneSlotPairs != null) {
				o.boneSlotPairs = new String[boneSlotPairs.length];
				for (int i = 0, n = boneSlotPairs.length; i < n; i++) {
					o.boneSlotPairs[i] = boneSlotPairs[i];
				}
			}
			o.attachOffsets.set(attachOffsets);
			return o;
		}

		public String[] getBoneSlotPairs() {
			// Computed once; later changes to slots or bone do not refresh the cached pairs.
			if (boneSlotPairs == null) {
				boneSlotPairs = new String[slots.length];
				int i = 0;
				for (String slot : slots) {
					// Bone and slot names are joined with no separator, so bone "arm" and slot "L"
					// give "armL".
					boneSlotPairs[i] = bone + slot;
					i++;
				}
			}
			return boneSlotPairs;
		}

		@Override
		public String toString() {
			return "<BoneSlots boneIndex=" + boneIndex + " slots=" + CollectionUtils.arrayToString(slots) + "/>";
		}
	}

	/**
	 * Matches names exactly and case-sensitively, unlike the case-insensitive lookup in
	 * SkeletonAnimation.initialize; the first match wins.
	 */
	public static int findBoneIndex(Bone[] bones, String boneName) {
		for (int i = 0, bonesLength = bones.length; i < bonesLength; i++) {
			if (bones[i].name.equals(boneName)) {
				return i;
			}
		}
		throw new IllegalArgumentException("Bone in skin not found in skeleton: " + boneName);
	}

	public SkeletonSkin copy() {
		SkeletonSkin s = new SkeletonSkin();
		s.boneSlots = new BoneSlots[boneSlots.length];
		for (int i = 0; i < boneSlots.length; i++) {
			s.boneSlots[i] = boneSlots[i].copy();
		}
		return s;
	}

	public void assignSkinParts(Skeleton skeleton, Array<SkeletonDisplay.SkeletonSkinPartList> partLists) {
		final Bone[] bones = skeleton.bindPose;
		// Shadows the field; indexed by bone index, each map goes from slot name to the parts in
		// that slot.
		final ObjectMap<String, Array<SkeletonSkinPart>>[] boneSlots = new ObjectMap[bones.length];
		for (int i = 0, n = this.boneSlots.length; i < n; i++) {
			BoneSlots bs = this.boneSlots[i];
			bs.boneIndex = SkeletonSkin.findBoneIndex(bones, bs.bone);
			Bone b = bones[bs.boneIndex];
			// attachOffsets is the negated sum of the bone's local position and all its ancestors'
			// positions up to the root (parentIndex -1); e.g. bone x=5, parent x=3, root x=2 gives
			// -10.
			bs.attachOffsets.x = -b.x;
			bs.attachOffsets.y = -b.y;
			int nexParent = b.parentIndex;
			while (nexParent != -1) {
				final Bone p = bones[nexParent];
				bs.attachOffsets.x -= p.x;
				bs.attachOffsets.y -= p.y;
				nexParent = p.parentIndex;
			}
			// If two BoneSlots name the same bone, the later one replaces this map, which is still
			// empty at this point.
			boneSlots[bs.boneIndex] = new ObjectMap<String, Array<SkeletonSkinPart>>();
		}

		// Bones without skin slots get an empty map
		for (int i = 0; i < bones.length; i++) {
			// Every bone gets a map, so parts on bones that no BoneSlots lists can still be
			// grouped below without a null map.
			if (boneSlots[i] == null) {
				boneSlots[i] = new ObjectMap<>();
			}
		}

		for (SkeletonDisplay.SkeletonSkinPartList parts : partLists) {
			for (SkeletonSkinPart part : parts.parts) {
				int boneIndex;
				try {
					boneIndex = SkeletonSkin.findBoneIndex(bones, part.bone);
				} catch (IllegalArgumentException ex) {
					// The lookup failure is rethrown as a RuntimeException that names the part.
					throw new RuntimeException("Unable to find boneIndex, part=" + part + " bones=" + bones);
				}
				Array<SkeletonSkinPart> slot = boneSlots[boneIndex].get(part.slot);
				if (slot == null) {
					slot = new Array<>();
					boneSlots[boneIndex].put(part.slot, slot);
				}
				slot.add(part);
			}
		}
		// partList follows the order of bs.slots and, within a slot, the order in which the parts
		// appeared in partLists; parts whose slot is not listed are never drawn.
		for (int i = 0, n = this.boneSlots.length; i < n; i++) {
			BoneSlots bs = this.boneSlots[i];
			bs.partList = new Array<>();
			for (int j = 0, len = bs.slots.length; j < len; j++) {
				final Array<SkeletonSkinPart> slot = boneSlots[bs.boneIndex].get(bs.slots[j]);
				if (slot != null) {
					bs.partList.addAll(slot);
				}
			}
		}
	}

	protected void drawParts(Batch batch, BoneSlots boneSlot, float x, float y, float offsetX, float offsetY, float scaleX, float scaleY, float angle) {
		final Array<SkeletonSkinPart> partList = boneSlot.partList;
		// Null until assignSkinParts has run for this BoneSlots.
		if (partList == null) {
			return; // No skin part.
		}
		for (int j = 0, partListSize = partList.size; j < partListSize; j++) {
			final SkeletonSkinPart part = partList.get(j);
			if (part instanceof SkeletonDisplay.SkeletonSkinPartList.SvgImageSkinPart) {
				final SvgRegion region = ((SkeletonDisplay.SkeletonSkinPartList.SvgImageSkinPart) part).getRegion();
				if (region == null) {
					continue;
				}
				// The origin passed below is (-tx, -ty), so the world pivot is x + tx - tx = x
				// (and likewise y), and scale and rotation turn about the point (x, y).
				float tx = offsetX + region.boundsX;
				float ty = offsetY + region.boundsY;

				if (region.isRotated()) {
					batch.draw(region, x + tx, y + ty, -tx, -ty, region.getWidth(), region.getHeight(), scaleX, scaleY, angle, true);
				} else {
					batch.draw(region, x + tx, y + ty, -tx, -ty, region.getWidth(), region.getHeight(), scaleX, scaleY, angle);
				}
			}
		}
	}

	protected void computePartBounds(Vector2 min, Vector2 max, final BoneSlots boneSlot, float x, float y, float offsetX, float offsetY, float scaleX, float scaleY, float angle) {
		final Array<SkeletonSkinPart> partList = boneSlot.partList;
		if (partList == null) {
			return; // No skin part.
		}
		for (int j = 0, partListSize = partList.size; j < partListSize; j++) {
			final SkeletonSkinPart part = partList.get(j);
			if (part instanceof SkeletonDisplay.SkeletonSkinPartList.SvgImageSkinPart) {
				final SvgRegion region = ((SkeletonDisplay.SkeletonSkinPartList.SvgImageSkinPart) part).getRegion();
				if (region == null) {
					continue;
				}
				float tx = offsetX + region.boundsX;
				float ty = offsetY + region.boundsY;
				// Regions with a non-positive padded size add no bounds, although drawParts still
				// draws them.
				if (region.getPaddedWidth() <= 0 || region.getPaddedHeight() <= 0) {
					continue;
				}
				addQuad(min, max, x + tx, y + ty, -tx, -ty, region.getWidth(), region.getHeight(), scaleX, scaleY, angle, true);
			}
		}
	}

	/**
	 * Computes the four corners of a width by height rectangle that is scaled and then rotated
	 * about the world origin (x + originX, y + originY).
	 */
	private void addQuad(Vector2 MIN, Vector2 MAX, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float degrees, boolean keepRotation) {
		// bottom left and top right corner points relative to origin
		final float worldOriginX = x + originX;
		final float worldOriginY = y + originY;
		float fx = -originX;
		float fy = -originY;
		float fx2 = width - originX;
		float fy2 = height - originY;
		// scale
		if (scaleX != 1 || scaleY != 1) {
			fx *= scaleX;
			fy *= scaleY;
			fx2 *= scaleX;
			fy2 *= scaleY;
		}
		// corner points relative to origin
		final float p1x = fx;
		final float p1y = fy;
		final float p2x = fx;
		final float p2y = fy2;
		final float p3x = fx2;
		final float p3y = fy2;
		float x1;
		float y1;
		float x2;
		float y2;
		float x3;
		float y3;
		float x4;
		float y4;
		// rotate
		final float cos = MathUtil.cosDeg(degrees);
		final float sin = MathUtil.sinDeg(degrees);
		x1 = cos * p1x - sin * p1y;
		y1 = sin * p1x + cos * p1y;
		x2 = cos * p2x - sin * p2y;
		y2 = sin * p2x + cos * p2y;
		x3 = cos * p3x - sin * p3y;
		y3 = sin * p3x + cos * p3y;
		// The fourth corner closes the parallelogram: it equals p1 + p3 - p2 after rotation.
		x4 = x1 + (x3 - x2);
		y4 = y3 - (y2 - y1);

		x1 += worldOriginX;
		y1 += worldOriginY;
		x2 += worldOriginX;
		y2 += worldOriginY;
		x3 += worldOriginX;
		y3 += worldOriginY;
		x4 += worldOriginX;
		y4 += worldOriginY;

		// All four corners are passed to MIN.c and then to MAX.b.
		MIN.c(x1, y1);
		MIN.c(x2, y2);
		MIN.c(x3, y3);
		MIN.c(x4, y4);
		MAX.b(x1, y1);
		MAX.b(x2, y2);
		MAX.b(x3, y3);
		MAX.b(x4, y4);
	}
}
