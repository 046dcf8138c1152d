/*
 * API request named media_followed that carries a source and a target id, neither of which is
 * checked for null.
 */
package com.quaderio.listeningparty.social;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class SocialMediaFollowedRequest extends APIRequest<APIResponse> {
	private final String source;
	private final String target_id;

	public SocialMediaFollowedRequest(String source, String target_id) {
		super("media_followed");
		this.source = source;
		this.target_id = target_id;
	}
}
