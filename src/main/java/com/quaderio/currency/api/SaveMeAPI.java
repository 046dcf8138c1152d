/*
 * Holder for a request that passes "save_me" to its base class; every field keeps its default
 * until the caller sets it.
 */
package com.quaderio.currency.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class SaveMeAPI {
	public static class SaveMeRequest extends APIRequest<APIResponse> {
		public String event_id;
		public String currency;
		public String ad_network;
		public int amount;
		public boolean expired;
		public boolean out_of_health;

		public SaveMeRequest() {
			super("save_me");
		}
	}
}
