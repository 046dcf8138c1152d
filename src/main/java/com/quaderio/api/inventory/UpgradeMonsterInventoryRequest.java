/*
 * Request for the monster_upgrade_inventory endpoint, carrying the amount of upgrade to apply. The
 * amount is set only through the constructor, and no range is enforced here.
 */
package com.quaderio.api.inventory;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class UpgradeMonsterInventoryRequest extends APIRequest<APIResponse> {
	public static final String URL = "monster_upgrade_inventory";

	// The amount of upgrade to do
	public int amount;

	public UpgradeMonsterInventoryRequest(final int amount) {
		super(URL);
		this.amount = amount;
	}
}
