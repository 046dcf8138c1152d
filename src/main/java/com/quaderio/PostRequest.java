package com.quaderio;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

public class PostRequest extends ApiRequest {

	public PostRequest(String requestPath, boolean compressOutgoingData) {
		super(requestPath, compressOutgoingData);
	}

	@Override
	public HttpRequestBase createRequest() throws UnsupportedEncodingException {
		final HttpPost postRequest = new HttpPost(buildUrl()); //  POST <endpoint>
		// The request body comes from the body field, sent as UTF-8; with a null body the POST has
		// no body.
		if(body != null) {
			final StringEntity entity = new StringEntity(body, "UTF-8");
			postRequest.setEntity(entity);
		}
		return postRequest;
	}
}
