/*
 * Sends the quest-open call: requestQuestOpen builds a QuestOpenRequest for the monster_quest_open
 * endpoint and passes it to the app-wide ApiClient, with APIResponse as the response type and the
 * given listener to be notified.
 */
package com.quaderio.vw.api;

import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/** APIs for the Monster Quest related to quest open . */
public class QuestOpenAPI {
	public static class QuestOpenRequest extends APIRequest<APIResponse> {
		public static final String URL = "monster_quest_open";

		public QuestOpenRequest() {
			super(URL);
		}
	}

	public static void requestQuestOpen(ApiClient.ApiListener<QuestOpenRequest, APIResponse> listener) {
		final QuestOpenRequest req = new QuestOpenRequest();
		App.getApiClient().send(req, APIResponse.class, listener);
	}
}
