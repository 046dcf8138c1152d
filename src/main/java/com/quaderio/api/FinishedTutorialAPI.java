/*
 * Sends a finished_tutorial request carrying the tutorial id, without waiting on or handling its
 * result.
 */
package com.quaderio.api;

import com.quaderio.App;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class FinishedTutorialAPI {
	@Deprecated
	public static void finishTutorial(final String tutorialId) {
		final FinishedTutorialRequest request = new FinishedTutorialRequest(tutorialId);
		// With a null listener, neither success nor failure is observed here;
		// FinishedTutorialResponse adds no fields to APIResponse.
		App.getApiClient().send(request, FinishedTutorialResponse.class, null);
	}

	@SuppressWarnings("unused")
	public static class FinishedTutorialRequest extends APIRequest<FinishedTutorialResponse> {
		public String tutorial_id;

		public FinishedTutorialRequest(String tutorial_id) {
			super("finished_tutorial");
			this.tutorial_id = tutorial_id;
		}
	}

	public static class FinishedTutorialResponse extends APIResponse {
	}
}
