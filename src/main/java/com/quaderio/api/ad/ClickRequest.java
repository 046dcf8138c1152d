/*
 * Request for the click endpoint, sent with no fields of its own.
 */
package com.quaderio.api.ad;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class ClickRequest extends APIRequest<APIResponse> {
	public static final String URL = "click";

	public ClickRequest() {
		super(URL);
	}

}
