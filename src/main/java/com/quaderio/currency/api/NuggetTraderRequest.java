/*
 * Request with no parameters that passes "monster_trader_show" to its base class and expects a
 * plain response.
 */
package com.quaderio.currency.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class NuggetTraderRequest extends APIRequest<APIResponse> {
	public static final String URL = "monster_trader_show";

	public NuggetTraderRequest() {
		super(URL);
	}
}
