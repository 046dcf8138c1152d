/*
 * Sends a quest_go_action request for a quest id and reports the outcome only through the event
 * bus, firing one of two event classes that have no fields.
 */
package com.quaderio.api;

import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.Event;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class GoButtonActionAPI {

	public static void performAction(String questId) {
		final GoButtonActionRequest request = new GoButtonActionRequest(questId);

		App.getApiClient().send(request, APIResponse.class, new ApiClient.ResponseListener<APIRequest<APIResponse>, APIResponse>() {
			@Override
			public void onFailure(APIRequest<APIResponse> request, String tag, int statusCode) {
				// Failure carries no status code or tag, so listeners learn only that the action
				// failed.
				App.getEventBus().fire(GoButtonFailedEvent.class);
			}

			@Override
			public void onResponse(APIRequest<APIResponse> request, APIResponse response) {
				// The response body is ignored; the event class alone signals success.
				App.getEventBus().fire(GoButtonSucceededEvent.class);
			}

			@Override
			public void onFinished() {
			}
		});
	}

	public static class GoButtonActionRequest extends APIRequest<APIResponse> {

		private static final String URL = "quest_go_action";

		public final String id;

		public GoButtonActionRequest(String id) {
			super(URL);
			this.id = id;
		}
	}

	public static class GoButtonSucceededEvent extends Event {
	}

	public static class GoButtonFailedEvent extends Event {
	}
}
