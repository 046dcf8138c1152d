/*
 * Holds one keyframe read from a binary stream: its start time, a block of signed curve bytes per
 * point, and the byte length of its vertex data, which the caller copies from the same stream
 * right after read returns. Frames are chained with setNext, which also sets each frame's
 * duration, and setVbo records where the frame's vertex bytes sit in a shared GPU buffer.
 */
package com.quaderio;

import com.badlogic.gdx.utils.BufferUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class Keyframe implements Disposable {
	private int pointCount;
	public float time, duration;
	private byte[] curve;
	private ByteBuffer buffer;
	public final int vertexCount;
	private Keyframe next;
	public int vboId, vboOffset;

	public static Keyframe read(ByteBuffer in) throws IOException {
		float time = in.getFloat();
		int pointCount = in.getInt();
		// The long cast keeps LIMIT * pointCount from overflowing int, so a huge count throws here
		// instead of sizing the array wrongly.
		if (pointCount < 0 || (long) Limits.LIMIT * pointCount > in.remaining()) {
			throw new IOException("Point count is " + pointCount);
		}
		byte[] curve = new byte[Limits.LIMIT * pointCount];
		in.get(curve);
		int vertexCount = in.getInt();
		if (vertexCount < 0 || vertexCount > in.remaining()) {
			throw new IOException("Vertex count is " + vertexCount);
		}
		Keyframe frame = new Keyframe(vertexCount);
		frame.pointCount = pointCount;
		frame.time = time;
		frame.curve = curve;
		return frame;
	}

	private Keyframe(int vertexCount) {
		this.vertexCount = vertexCount;
	}

	@Override
	public void dispose() {
		if (buffer != null) {
			BufferUtils.a(buffer);
			buffer = null;
		}
	}

	// Linear interpolation between the stored curve samples of a point
	public final float sampleCurve(int point, float time) {
		int offset = point * 6;
		// Example: time 0.5 becomes 2.5, so low is 2 and the result blends bytes 2 and 3 of the
		// point half and half.
		time *= 5.0f;
		int low = Math.min((int) time, 4);
		float lowValue = curve[offset + low];
		float highValue = curve[offset + 1 + low];
		// Samples are signed bytes, so each value lies near 0.5 plus or minus 0.5; time 1.0 blends
		// fully onto sample 5, the last byte of this point.
		return 0.5f + (lowValue / 254.0f) + ((highValue - lowValue) / 254.0f) * (time - low);
	}

	public int getPointCount() {
		return pointCount;
	}

	public Keyframe getNext() {
		return next;
	}

	public void setNext(Keyframe next) {
		this.next = next;
		// next must be non-null; for example, times 0.25 and 0.75 give a duration of 0.5.
		duration = next.time - time;
	}

	public void setVbo(int vbo, int offset) {
		this.vboId = vbo;
		this.vboOffset = offset;
	}

}
