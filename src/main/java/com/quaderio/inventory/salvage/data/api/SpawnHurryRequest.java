/*
 * Defines the monster_craft_hurry API call, which sends a single craft_id and expects a plain
 * response.
 */
package com.quaderio.inventory.salvage.data.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class SpawnHurryRequest extends APIRequest<APIResponse> {
	//request fields
	public String craft_id;

	public SpawnHurryRequest() {
		super("monster_craft_hurry");
	}
}
