package com.quaderio;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Helpers for copying streams. */
public final class StreamUtils {
    public static final int DEFAULT_BUFFER_SIZE = 8192;

    /** Shared copy buffers; each one goes back with free() once the copy is done. */
    public static final Pool<byte[]> bufferPool = new Pool.PoolBuilder<>(() -> new byte[DEFAULT_BUFFER_SIZE]);

    private StreamUtils() {
    }

    /** Told of a download's progress. */
    public interface ProgressListener {
        /** Called before the first byte, with the content length or -1 when it is unknown. */
        void onStart(long contentLength);

        /** Called after each read, with the bytes read so far. */
        void onProgress(long bytesRead);

        /** May wrap the stream that is read; null keeps it unchanged. */
        InputStream wrap(InputStream in);

        /** Called once the whole content has been read. */
        void onComplete();
    }

    /** A stream that tells a listener how many bytes have been read from it. */
    public static class ProgressInputStream extends FilterInputStream {
        private final ProgressListener listener;
        private long bytesRead;

        public ProgressInputStream(InputStream in, ProgressListener listener) {
            super(in);
            this.listener = listener;
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b != -1) {
                advance(1);
            }
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int count = super.read(buffer, offset, length);
            if (count > 0) {
                advance(count);
            }
            return count;
        }

        @Override
        public long skip(long n) throws IOException {
            long skipped = super.skip(n);
            if (skipped > 0) {
                advance(skipped);
            }
            return skipped;
        }

        private void advance(long count) {
            bytesRead += count;
            listener.onProgress(bytesRead);
        }
    }

    /** Copies the input to the output until the input ends; neither stream is closed. */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        copyStream(in, out, DEFAULT_BUFFER_SIZE);
    }

    /** Copies the input to the output with a buffer of the given size; neither stream is closed. */
    public static void copyStream(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    /** Reads the input to its end as UTF-8 text; the stream is not closed. */
    public static String copyStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
