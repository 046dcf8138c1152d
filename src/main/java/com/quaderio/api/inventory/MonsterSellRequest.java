package com.quaderio.api.inventory;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/** Sells a given set of monsters */
public class MonsterSellRequest extends APIRequest<APIResponse> {
	public static final String URL = "monster_sell";

	// The monsters to sell
	public String[] targets;

	/** Sell one or more monsters */
	public MonsterSellRequest(String... targets) {
		super(URL);
		this.targets = targets;
	}

	/**
	 * No-arg form, leaving targets null until it is set.
	 */
	public MonsterSellRequest() {
		super(URL);
	}
}
