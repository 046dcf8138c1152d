/*
 * Defines the monster_salvage API call. The request sends one inventory_id, and the typed response
 * returns the rewards granted.
 */
package com.quaderio.inventory.salvage.data.api;

import com.badlogic.gdx.utils.Array;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.vw.api.Reward;

public class SalvageRequest extends APIRequest<SalvageRequest.SalvageResponse> {
	//request fields
	public String inventory_id;

	//response fields
	public static class SalvageResponse extends APIResponse {
		/**
		 * Starts as an empty array rather than null.
		 */
		public Array<Reward> rewards = new Array<>();
	}

	public SalvageRequest() {
		super("monster_salvage");
	}
}
