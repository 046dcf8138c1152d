package com.quaderio;

import java.util.Map;

/**
 * A finished HTTP response: its status, headers and body text.
 */
public class HttpResponse {
    private final int statusCode;
    private final Map<String, String> headers;
    private final Body body;

    public HttpResponse(int statusCode, Map<String, String> headers, String text) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = new Body(text);
    }

    /** True for a 2xx status */
    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int code() {
        return statusCode;
    }

    /** The header's value, or the fallback when the response has no such header */
    public String getHeader(String name, String fallback) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getKey().equalsIgnoreCase(name)) {
                return header.getValue();
            }
        }
        return fallback;
    }

    public Body getBody() {
        return body;
    }

    public Body body() {
        return body;
    }

    /** The body of a response, read in full */
    public static class Body {
        private final String text;

        Body(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public String string() {
            return text;
        }
    }
}
