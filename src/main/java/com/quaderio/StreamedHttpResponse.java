package com.quaderio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * An HTTP response whose body is read from its stream, either by the caller or, once, by {@link #getBody()}.
 */
public class StreamedHttpResponse {
    private final int statusCode;
    private final int contentLength;
    private final InputStream stream;
    private Body body;

    public StreamedHttpResponse(int statusCode, int contentLength, InputStream stream) {
        this.statusCode = statusCode;
        this.contentLength = contentLength;
        this.stream = stream;
    }

    /** True for a 2xx status */
    public boolean isSuccess() {
        return statusCode >= 200 && statusCode < 300;
    }

    /** Same as {@link #isSuccess()} */
    public boolean d() {
        return isSuccess();
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The length the server gave, or -1 when it gave none */
    public int getContentLength() {
        return contentLength;
    }

    public InputStream getStream() {
        return stream;
    }

    /** The whole body, read from the stream on first use */
    public synchronized Body getBody() {
        if (body == null) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            try (InputStream in = stream) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            body = new Body(out.toByteArray());
        }
        return body;
    }

    /** The bytes of a response body */
    public static class Body {
        private final byte[] bytes;

        Body(byte[] bytes) {
            this.bytes = bytes;
        }

        public String asString() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }
}
