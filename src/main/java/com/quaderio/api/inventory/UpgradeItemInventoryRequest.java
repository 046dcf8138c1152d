package com.quaderio.api.inventory;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class UpgradeItemInventoryRequest extends APIRequest<APIResponse> {
	public static final String URL = "monster_upgrade_item_inventory";

	// The amount of upgrade to do
	public int amount;
	// The slot type to upgrade
	public String type;

	/**
	 * Both values are sent as given; amount is not checked, so zero or negative values reach the
	 * server.
	 */
	public UpgradeItemInventoryRequest(final int amount, final String type) {
		super(URL);
		this.amount = amount;
		this.type = type;
	}
}
