/*
 * Reads an Apache HttpClient response on Android: it exposes the status code and single header
 * values and decodes the entity body as text. The body is read once, in the charset from the
 * Content-Type header or UTF-8, and then cached in cachedBody for later calls.
 */
package com.quaderio;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

public class HttpResultReader {
    private static final String TAG = "GC_" + HttpResultReader.class.getSimpleName();
    private final HttpResponse response;
    /**
     * Stays null until a body is read; a response without an entity returns null and is never
     * cached, so each call checks again.
     */
    private String cachedBody = null;

    public HttpResultReader(HttpResponse response) {
        this.response = response;
    }

    public HttpResponse getResponse() {
        return response;
    }

    public int getStatusCode() {
        return response.getStatusLine().getStatusCode();
    }

    /**
     * Lines are joined with no separators, so a body "a\nb" comes back as "ab".
     */
    public String getBody() throws IOException {
        if (cachedBody != null) {
            return cachedBody;
        }

        StringBuilder sb = new StringBuilder();
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            Log.w(TAG, "Http entity is null");
            return null;
        }

        InputStream is = entity.getContent();
        InputStreamReader isr = null;
        BufferedReader br = null;

        try {
            // An unknown charset name makes the InputStreamReader constructor throw
            // UnsupportedEncodingException, an IOException, before any line is read.
            isr = new InputStreamReader(is, getCharset(entity));
            br = new BufferedReader(isr);

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            // The raw stream is closed first so it is released even when a reader was never built.
            is.close();

            if (isr != null) {
                isr.close();
            }

            if (br != null) {
                br.close();
            }
        }

        // Caching here matters because an entity stream usually cannot be read a second time.
        cachedBody = sb.toString();

        return cachedBody;
    }

    /**
     * With repeated headers only the first value is returned, and a missing header gives null.
     */
    public String getHeader(String headerKey) {
        Header header = response.getFirstHeader(headerKey);
        return header != null ? header.getValue() : null;
    }

    /**
     * For "text/html; charset=ISO-8859-1" this returns "ISO-8859-1"; a missing header, no elements
     * or no charset parameter all give "UTF-8".
     */
    private String getCharset(HttpEntity entity) {
        if (entity == null) {
            throw new IllegalArgumentException("HttpEntity must not be null");
        }

        String charset = "UTF-8";

        final Header contentType = entity.getContentType();
        if (contentType == null) {
            return charset;
        }

        final HeaderElement[] values = contentType.getElements();
        if (values == null || values.length == 0) {
            return charset;
        }

        // Only the first header element is looked at.
        final NameValuePair param = values[0].getParameterByName("charset");
        if (param == null) {
            return charset;
        }

        return param.getValue();
    }
}
