/*
 * Builds an HTTP PATCH request for buildUrl(); a non-null body is sent as a UTF-8 string with the
 * JSON Patch content type, and a null body sends neither header nor entity.
 */
package com.quaderio;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

public class PatchRequest extends ApiRequest {
    public PatchRequest(String path, boolean secure) {
        super(path, secure);
    }

    @Override
    public HttpRequestBase createRequest() throws UnsupportedEncodingException {
        HttpPatch request = new HttpPatch(buildUrl());
        if (body != null) {
            request.setHeader("Content-Type", "application/json-patch+json");
            request.setEntity(new StringEntity(body, "UTF-8"));
        }
        return request;
    }
}
