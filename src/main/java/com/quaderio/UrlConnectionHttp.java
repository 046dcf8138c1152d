package com.quaderio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** HTTP over {@link HttpURLConnection}. */
public final class UrlConnectionHttp {
    private UrlConnectionHttp() {
    }

    /** The response of an opened connection; its body is read from the connection. */
    public static class Response implements HttpTypes.HttpResponse {
        private final HttpURLConnection connection;
        private final HttpTypes.HttpStatus status;

        public Response(HttpURLConnection connection) throws IOException {
            this.connection = connection;
            this.status = new HttpTypes.HttpStatus(connection.getResponseCode());
        }

        @Override
        public HttpTypes.HttpStatus getStatus() {
            return status;
        }

        /** The body, or the error body for an error status; null when there is none. */
        @Override
        public InputStream getResultAsStream() {
            try {
                return connection.getInputStream();
            } catch (IOException e) {
                return connection.getErrorStream();
            }
        }

        /** The body as UTF-8 text, or null when it cannot be read. */
        @Override
        public String getResultAsString() {
            InputStream in = getResultAsStream();
            if (in == null) {
                return null;
            }
            try (InputStream body = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                StreamUtils.copyStream(body, out);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public long getContentLength() {
            return connection.getContentLengthLong();
        }

        @Override
        public List<String> getHeaders(String name) {
            final List<String> values = new ArrayList<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // Header names are case-insensitive.
                if (name.equalsIgnoreCase(header.getKey())) {
                    values.addAll(header.getValue());
                }
            }
            return values;
        }
    }
}
