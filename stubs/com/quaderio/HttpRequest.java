// Stands in for the engine's HTTP request: the method, URL, headers, body and timeout that an HTTP client sends.
package com.quaderio;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only holds the request's fields; a header set twice keeps its last value, and an unset timeout
 * reads 0.
 */
public class HttpRequest {
    private final String method;
    private String url, content;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private int timeout;

    public HttpRequest(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public void a(int timeout) {
        setTimeout(timeout);
    }

    public int d() {
        return getTimeout();
    }
}
