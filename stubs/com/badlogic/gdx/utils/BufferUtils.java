// Stand-in for the libGDX engine fork: creates and copies native byte buffers.
package com.badlogic.gdx.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class BufferUtils {
    private BufferUtils() {
    }

    /** A new direct buffer in native byte order, to be released with a(ByteBuffer). */
    public static ByteBuffer a(int numBytes) {
        return ByteBuffer.allocateDirect(numBytes).order(ByteOrder.nativeOrder());
    }

    /** A new direct buffer in the given byte order. */
    public static ByteBuffer a(int numBytes, ByteOrder order) {
        return ByteBuffer.allocateDirect(numBytes).order(order);
    }

    /** A new direct buffer in native byte order. */
    public static ByteBuffer d(int numBytes) {
        return a(numBytes);
    }

    /** Releases a buffer made here; the garbage collector frees direct buffers, so this only empties it. */
    public static void a(ByteBuffer buffer) {
        buffer.clear();
        buffer.limit(0);
    }

    public static void disposeUnsafeByteBuffer(ByteBuffer buffer) {
        a(buffer);
    }

    /** Copies numElements bytes of src from srcOffset into dst at its position; sets dst's limit to the end of the copy. */
    public static void copy(byte[] src, int srcOffset, ByteBuffer dst, int numElements) {
        int position = dst.position();
        dst.limit(position + numElements);
        dst.put(src, srcOffset, numElements);
        dst.position(position);
    }
}
