package com.quaderio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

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

        /** Writes the content, if any, as UTF-8 */
        public void writeContent(OutputStream out) throws IOException {
            final String content = getContent();
            if (content != null) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
        }

        public String e() {
            return getUrl();
        }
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
