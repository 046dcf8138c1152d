/*
 * Request for the monster_inventory endpoint, with one flag, button_press, sent along with it.
 */
package com.quaderio.api.inventory;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class MonsterInventoryRequest extends APIRequest<APIResponse> {
	public static final String URL = "monster_inventory";

	public boolean button_press;

	public MonsterInventoryRequest() {
		super(URL);
	}
}
