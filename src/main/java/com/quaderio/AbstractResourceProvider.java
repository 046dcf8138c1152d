package com.quaderio;

import com.badlogic.gdx.utils.BufferUtils;
import com.quaderio.debug.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** This contains a stream of bytes in a resource, and a method to load the full stream into a byte array. */
public abstract class AbstractResourceProvider implements RawDataSource {
    private static final Log LOG = new Log(AbstractResourceProvider.class);

    /** Opens a stream to the bytes of this resource. Caller must close the stream. */
    public abstract InputStream openStream() throws IOException;

    public abstract String getPath();

    public abstract String readString() throws IOException;

    /**
     * Fallback that reads the whole resource into a byte array first. It logs a warning with a
     * stack trace so subclasses can override it with a direct read.
     */
    public void readByteBuffer(ByteBuffer dest) throws IOException {
        LOG.warning("Using basic implementation of readByteBuffer in " + getClass());
        LOG.dumpStack(Log.Logging.Warning);
        final byte[] src = readBytes();
        BufferUtils.copy(src, 0, dest, src.length);
    }

    /**
     * Returns a new buffer in the given byte order with position 0, ready to read.
     */
    public ByteBuffer readByteBufferUnsafe(ByteOrder order) throws IOException {
        LOG.warning("Using basic implementation of readByteBufferUnsafe in " + getClass());
        LOG.dumpStack(Log.Logging.Warning);
        final byte[] src = readBytes();
        ByteBuffer ret = BufferUtils.a(src.length, order);
        ((Buffer) ret).position(0);
        BufferUtils.copy(src, 0, ret, src.length);
        ((Buffer) ret).position(0);
        return ret;
    }
}
