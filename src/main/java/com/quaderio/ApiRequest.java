package com.quaderio;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;

public abstract class ApiRequest {
    private final String baseUrl;
    private final Map<String, String> headers = new HashMap<String, String>();
    private final Map<String, String> queryParams = new HashMap<String, String>();
    private final boolean secure;

    protected String path;
    protected String body;

    public ApiRequest(String baseUrl, boolean secure) {
        this.secure = secure;
        this.baseUrl = baseUrl;
    }

    public String buildUrl() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(baseUrl);
        if (sb.charAt(sb.length() - 1) == '/') {
            sb.deleteCharAt(sb.length() - 1);
        }
        String p = getPath();
        if (!p.isEmpty() && p.charAt(0) != '/') {
            sb.append('/');
        }
        sb.append(p);

        boolean firstParam = true;
        for (Map.Entry<String, String> entry : getQueryParams().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            key = URLEncoder.encode(key, "UTF-8");
            value = URLEncoder.encode(value, "UTF-8");

            String separator = (firstParam ? "?" : "&");
            sb.append(separator);
            sb.append(key);
            sb.append("=");
            sb.append(value);
            firstParam = false;
        }

        return sb.toString();
    }

    /**
     * A null path is read as the empty string.
     */
    String getPath() {
        return (path != null) ? path : "";
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Add a header to the API request.
     *
     * @param name  header name
     * @param value header value
     */
    public final void addHeader(String name, String value) {
        this.headers.put(name, value);
    }

    /**
     * Add a query parameter to the API request.
     *
     * @param name  query parameter name
     * @param value query parameter value
     */
    public final void addQueryParam(String name, String value) {
        // Adding an existing name replaces its earlier value; the same holds for headers.
        this.queryParams.put(name, value);
    }


    /**
     * Retrieve the headers that have been added to the API request.
     *
     * @return API headers
     */
    public final Map<String, String> getHeaders() {
        // Returns the live map, so changes made through it change the request.
        return headers;
    }

    /**
     * Retrieve the query parameters that have been added to the API request.
     *
     * @return API query parameters
     */
    public final Map<String, String> getQueryParams() {
        return queryParams;
    }

    /**
     * Return whether the APIRequest is secure.
     *
     * @return true if the APIRequest is secure; false otherwise
     */
    public final boolean isSecure() {
        return secure;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    abstract HttpRequestBase createRequest() throws UnsupportedEncodingException, URISyntaxException;
}
