/*
 * Adds network, install time, click time and referrer data to a click request. The constructor
 * implicitly calls ClickRequest(), so it goes to the click endpoint.
 */
package com.quaderio.api.ad;

public class ReferrerRequest extends ClickRequest {
	public String network, install_time, click_time, referrer_data;

	public ReferrerRequest(String network, String install_time, String click_time, String referrer_data) {
		this.network = network;
		this.install_time = install_time;
		this.click_time = click_time;
		this.referrer_data = referrer_data;
	}
}
