/*
 * Backs GrowablePool with byte arrays: new byte[l] to allocate, length as size, System.arraycopy
 * for growth, and one byte per element for tracking. Releasing a buffer leaves its contents
 * unchanged.
 */
package com.quaderio;

public class ByteArrayPool extends GrowablePool<byte[]> {
	public ByteArrayPool(Allocations c, String n, int i) {
		super(c, n, i);
	}

	protected byte[] allocate(int l) {
		return new byte[l];
	}

	protected void clearBuffer(byte[] b) {
	}

	protected int sizeOf(byte[] d) {
		return d.length;
	}

	@Override
	protected byte[] newBuffer(int i) {
		return allocate(i);
	}

	@Override
	protected void releaseBuffer(byte[] b) {
		clearBuffer(b);
	}

	@Override
	protected int lengthOf(byte[] t) {
		return sizeOf(t);
	}

	@Override
	protected void copyInto(byte[] src, byte[] dest, int srcPos, int destPos, int length) {
		System.arraycopy(src, srcPos, dest, destPos, length);
	}

	@Override
	protected int elementSize() {
		return 1;
	}
}
