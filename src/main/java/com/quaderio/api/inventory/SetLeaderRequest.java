package com.quaderio.api.inventory;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/** Sets the team leader of the current user */
public class SetLeaderRequest extends APIRequest<APIResponse> {
	/** The monster to set as the leader */
	public String monster;

	/**
	 * The monster is given as a string id.
	 */
	public SetLeaderRequest(final String monster) {
		super("inventory_set_leader");
		this.monster = monster;
	}
}
