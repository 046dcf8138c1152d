/*
 * Request for the monster_activate_booster endpoint, naming the inventory item to activate and a
 * device udid.
 */
package com.quaderio.api.booster;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class ActivateBoosterRequest extends APIRequest<APIResponse> {
	public String inventory_id;
	public String udid;

	public ActivateBoosterRequest() {
		super("monster_activate_booster");
	}
}
