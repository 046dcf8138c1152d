package com.quaderio.api;

import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.Event;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/** Allows a user to enter a referral code. */
public class ReferralCodeAPI {
	/** Submit a referral code */
	public static void submitReferralCode(final String code) {
		// Results are reported only through the event bus, never returned to the caller.
		ReferralCodeRequest req = new ReferralCodeRequest(code);
		App.getApiClient().send(req, APIResponse.class, new ApiClient.ResponseListener<APIRequest<APIResponse>, APIResponse>() {

			@Override
			public void onFinished() {
			}

			@Override
			public void onFailure(APIRequest<APIResponse> request, String errorMessage, int statusCode) {
				// Carries the server's message; the status code is dropped.
				App.getEventBus().post(new ReferralFailedEvent(errorMessage));
			}

			@Override
			public void onResponse(APIRequest<APIResponse> request, APIResponse response) {
				// Posted by type because the success event carries no data.
				App.getEventBus().postByType(ReferralSucceededEvent.class);
			}
		});
	}

	/** An event fired on failure of the API */
	public static class ReferralFailedEvent extends Event {
		public String message;

		public ReferralFailedEvent(String message) {
			this.message = message;
		}
	}

	/** An event fired on success of the API */
	public static class ReferralSucceededEvent extends Event {
	}

	/** Send a referral code */
	static class ReferralCodeRequest extends APIRequest<APIResponse> {
		private static final String URL = "monster_referral_code";
		public final String code;

		public ReferralCodeRequest(String code) {
			super(URL);
			this.code = code;
		}
	}
}
