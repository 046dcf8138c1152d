/*
 * Parses a version 11 animation: a header with origin, size, frame count, duration and loop flag,
 * then each keyframe followed by its vertex bytes, which are packed back to back into one buffer.
 * Consecutive keyframes are linked as they are read. upload sends the packed bytes to a pooled GL
 * buffer, tells every keyframe its byte offset in it and drops the CPU copy, so a second upload
 * throws. findFrame then walks the linked frames to find the one active at a given time.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.BufferUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

public class SkeletonAnimationVBO implements Disposable {
	public static final float SHORT_RANGE_SCALE = 655.35f;
	public static final float POSITION_SCALE = 32.7675f;
	public static final float SCALE_MULTIPLIER = 327.675f;

	private ByteBuffer vertexData;
	private int vbo;
	private final Vector2 size = new Vector2(), origin = new Vector2();
	private float duration;
	private int frameCount, dataSize;
	private boolean looping;
	private Keyframe[] frames;
	private SpriteAnimation atlas;

	public static strictfp SkeletonAnimationVBO read(ByteBuffer in) throws IOException {
		int version = in.getInt();
		switch (version) {
		case 11:
			break;
		default:
			throw new IOException("Version is " + version);
		}

		// Sixteen header bytes are read and discarded.
		byte[] junk = new byte[16];
		in.get(junk);
		Vector2 origin = new Vector2(in.getFloat(), in.getFloat());
		Vector2 size = new Vector2(in.getFloat(), in.getFloat());
		int frameCount = in.getInt();
		float duration = in.getFloat();
		boolean loop = in.get() != 0;
		int dataSize = in.getInt();
		// Both counts are bounded by the bytes left in the stream, so a corrupt header throws
		// IOException before any array is sized from it.
		if (frameCount < 0 || frameCount > in.remaining()) {
			throw new IOException("Frame count is " + frameCount);
		}
		if (dataSize < 0 || dataSize > in.remaining()) {
			throw new IOException("Data size is " + dataSize);
		}
		final Keyframe[] keyframes = new Keyframe[frameCount];

		ByteBuffer data = BufferUtils.d(dataSize);
		for (int t = 0; t < frameCount; t++) {
			keyframes[t] = Keyframe.read(in);
			int limit = keyframes[t].vertexCount;
			// The frames' vertex bytes must fit the declared data size together; for example,
			// dataSize 100 with frames of 60 and 50 bytes fails on the second frame.
			if (limit > data.remaining()) {
				throw new IOException("Vertex count " + limit + " exceeds data size " + dataSize);
			}
			for (int v = 0; v < limit; v++) {
				data.put(in.get());
			}
			// Linking sets the previous frame's duration, and the last frame keeps a null next and
			// a zero duration.
			if (t > 0) {
				keyframes[t - 1].setNext(keyframes[t]);
			}
		}

		// This rewinds so that upload reads from the first byte; glBufferData uses the buffer's
		// limit as the size.
		data.position(0);
		SkeletonAnimationVBO anim = new SkeletonAnimationVBO();
		anim.vertexData = data;
		anim.origin.f(origin);
		anim.size.f(size);
		anim.duration = duration;
		anim.looping = loop;
		anim.frameCount = frameCount;
		anim.frames = keyframes;
		anim.dataSize = dataSize;
		Allocations.listener.track("SkeletonAnimationVBO", anim, 1);
		return anim;
	}

	@Override
	public strictfp void dispose() {
		synchronized (GlBlend.lock) {
			if (vertexData != null) {
				BufferUtils.a(vertexData);
				vertexData = null;
			}
			if (vbo > 0) {
				VboPool.free(vbo);
				Gdx.gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
				vbo = 0;
			} else {
				for (Keyframe f : frames) {
					f.dispose();
				}
			}
			Allocations.listener.untrack("SkeletonAnimationVBO", this);
		}
	}

	public strictfp float getDuration() {
		return duration;
	}

	public strictfp Keyframe getFrame(int frame) {
		return frames[frame];
	}

	/**
	 * With no hint, the method scans from the first frame and returns the last frame whose time is
	 * not after time, or null if the first frame already starts later. A hint that lies after time
	 * restarts that scan, and otherwise the walk goes forward. Example: with frames at 0, 0.5 and
	 * 1.0, a hint at 0 and time 0.7, the walk stops at 0.5. Frames must be in ascending time
	 * order.
	 */
	public strictfp Keyframe findFrame(Keyframe f, float time) {
		if (f == null) {
			Keyframe last = null;
			for (Keyframe frame : frames) {
				if (frame.time <= time) {
					last = frame;
				} else {
					return last;
				}
			}
			return last;
		}
		if (f.time > time) {
			return findFrame(null, time);
		}
		while (true) {
			Keyframe next = f.getNext();
			if (next == null || next.time > time) {
				return f;
			}
			f = next;
		}
	}

	public strictfp int getFrameCount() {
		return frameCount;
	}

	public strictfp Vector2 getSize() {
		return size;
	}

	public strictfp Vector2 getOrigin() {
		return origin;
	}

	public strictfp SpriteAnimation getAtlas() {
		return atlas;
	}

	public strictfp void setAtlas(SpriteAnimation atlas) {
		this.atlas = atlas;
	}

	public strictfp boolean isLooping() {
		return looping;
	}

	public strictfp void upload() {
		synchronized (GlBlend.lock) {
			if (vertexData == null) {
				throw new IllegalStateException();
			}
			vbo = VboPool.allocate();
			Gdx.gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, vbo);
			Gdx.gl.glBufferData(GL20.GL_ARRAY_BUFFER, vertexData.limit(), vertexData, GL20.GL_STATIC_DRAW);

			int framePosition = 0;
			// Offsets add up each earlier frame's byte count in the order read packed them; counts
			// 120 and 96 give offsets 0 and 120.
			for (int frame = 0, limit = frames.length; frame < limit; ++frame) {
				frames[frame].setVbo(vbo, framePosition);
				framePosition += frames[frame].vertexCount;
			}

			Gdx.gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
			BufferUtils.a(vertexData);
			vertexData = null;
		}
	}
}
