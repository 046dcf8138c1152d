/*
 * Defines the monster_craft_claim API call, which sends only a craft_id and expects a plain
 * response.
 */
package com.quaderio.inventory.salvage.data.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class SpawnClaimRequest extends APIRequest<APIResponse> {
	//request fields
	public String craft_id;

	public SpawnClaimRequest() {
		super("monster_craft_claim");
	}
}
