package com.quaderio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The request, response and listener types of the game's HTTP calls. The listener and response methods that other
 * versions name differently hand on to one another.
 */
public final class HttpTypes {
    private HttpTypes() {
    }

    /**
     * An HTTP request that starts with the default timeout.
     */
    public static class HttpRequest extends com.quaderio.HttpRequest {
        /** The timeout in milliseconds that new requests start with */
        public static int timeout;

        public HttpRequest(String method) {
            super(method);
            setTimeout(timeout);
        }

        /** A GET request of the given URL */
        public static HttpRequest create(String url) {
            final HttpRequest request = new HttpRequest("GET");
            request.setUrl(url);
            return request;
        }

        private BodyWriter bodyWriter;

        /** Has the body written by the given writer when the request is sent, in place of the content */
        public void setBodyWriter(BodyWriter bodyWriter) {
            this.bodyWriter = bodyWriter;
        }

        /** Writes the body writer's output or else the content, if any, as UTF-8 */
        public void writeContent(OutputStream out) throws IOException {
            if (bodyWriter != null) {
                bodyWriter.write(out);
                return;
            }
            final String content = getContent();
            if (content != null) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
        }

        /** The body as the request sends it, as text */
        public String dump() throws IOException {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeContent(out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        public String e() {
            return getUrl();
        }
    }

    /**
     * Writes the body of a request to its stream.
     */
    public interface BodyWriter {
        void write(OutputStream out) throws IOException;
    }

    /**
     * The status line of a response.
     */
    public static class HttpStatus {
        private final int statusCode;

        public HttpStatus(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public int getCode() {
            return statusCode;
        }

        public int a() {
            return statusCode;
        }
    }

    /**
     * A response whose body can be read once, as a stream or as text.
     */
    public interface HttpResponse {
        HttpStatus getStatus();

        InputStream getResultAsStream();

        String getResultAsString();

        long getContentLength();

        /** The values of the named header, empty when there are none */
        List<String> getHeaders(String name);

        default InputStream openStream() {
            return getResultAsStream();
        }

        default InputStream b() {
            return getResultAsStream();
        }

        default String c() {
            return getResultAsString();
        }

        default HttpStatus d() {
            return getStatus();
        }
    }

    /**
     * Told of the response of a request, or of its failure.
     */
    public interface HttpListener {
        default void handleHttpResponse(HttpResponse response) {
            onResponse(response);
        }

        default void onResponse(HttpResponse response) {
            a(response);
        }

        default void a(HttpResponse response) {
        }

        default void failed(Throwable t) {
            onFailure(t);
        }

        default void onFailure(Throwable t) {
            a(t);
        }

        default void a(Throwable t) {
        }
    }
}
