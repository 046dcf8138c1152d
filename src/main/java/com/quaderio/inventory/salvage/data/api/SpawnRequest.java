/*
 * Defines the monster_craft API call, which sends one craft_id and expects a plain response.
 */
package com.quaderio.inventory.salvage.data.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class SpawnRequest extends APIRequest<APIResponse> {
	//request fields
	public String craft_id;

	public SpawnRequest() {
		super("monster_craft");
	}
}
