/*
 * An ApiRequest sent as an HTTP PUT to the URL from buildUrl, carrying the body as a UTF-8 string
 * entity when one is set and no entity otherwise.
 */
package com.quaderio;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

public class PutRequest extends ApiRequest {
    public PutRequest(String path, boolean auth) {
        super(path, auth);
    }

    @Override
    final HttpRequestBase createRequest() throws UnsupportedEncodingException {
        final HttpPut request = new HttpPut(buildUrl());

        if (body != null) {
            request.setEntity(new StringEntity(this.body, "UTF-8"));
        }

        return request;
    }
}
