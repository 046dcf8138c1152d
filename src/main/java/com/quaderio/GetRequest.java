/*
 * An API request sent as an HTTP GET to the URL built by ApiRequest.buildUrl, passing the
 * authorization flag to the base class.
 */
package com.quaderio;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class GetRequest extends ApiRequest {

    public GetRequest(String urlPart, boolean authorized) {
        super(urlPart, authorized);
    }

    @Override
    final HttpRequestBase createRequest() throws UnsupportedEncodingException {
        return new HttpGet(buildUrl());
    }

}
