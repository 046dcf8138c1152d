/*
 * Wraps two server calls on a vessel monster. fuse sends the vessel and donor uuids as
 * monster_fuse and reports the outcome only by event. previewFuse sends just the vessel as
 * monster_fuse_preview and forwards the response map as stats. Callers listen on the event bus;
 * previewFuse also calls an optional ActionListener, with run(null) on failure and run() on
 * success.
 */
package com.quaderio.api;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.ActionListener;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.Event;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.player.inventory.PlayerMonster;

public class MonsterFuseAPI {
	/**
	 * Has no listener parameter, so completion is visible only through FuseFailedEvent or
	 * FuseSucceededEvent.
	 */
	public static void fuse(PlayerMonster source_monster, Array<PlayerMonster> donors) {
		MonsterFuseRequest request = new MonsterFuseRequest();
		request.vessel = source_monster.uuid;
		request.donors = new Array<>();
		for (PlayerMonster monster : donors) {
			request.donors.a(monster.uuid);
		}
		App.getApiClient().send(request, APIResponse.class, new ApiClient.ResponseListener<APIRequest<APIResponse>, APIResponse>() {
			@Override
			public void onFailure(APIRequest<APIResponse> request, String tag, int statusCode) {
				// Passes the caller's own donor array, so handlers can tell which monsters were
				// offered.
				App.getEventBus().fire(new FuseFailedEvent(donors));
			}

			@Override
			public void onResponse(APIRequest<APIResponse> request, APIResponse response) {
				// Fired by class, so the success event carries no data.
				App.getEventBus().fire(FuseSucceededEvent.class);
			}

			@Override
			public void onFinished() {
			}
		});
	}

	public static void previewFuse(final PlayerMonster source_monster, final ActionListener listener) {
		MonsterFusePreviewRequest request = new MonsterFusePreviewRequest();
		request.vessel = source_monster.uuid;
		App.getApiClient().send(request, APIResponse.class, new ApiClient.ResponseListener<MonsterFusePreviewRequest, APIResponse>() {
			@Override
			public void onFailure(MonsterFusePreviewRequest request, String tag, int statusCode) {
				App.getEventBus().fire(new FusePreviewFailedEvent(source_monster));
				if (listener != null) {
					listener.run(null);
				}
			}

			@Override
			public void onResponse(MonsterFusePreviewRequest request, APIResponse response) {
				// The raw response map becomes the event's stats; its keys are whatever the server
				// returned.
				App.getEventBus().fire(new FusePreviewSucceededEvent(source_monster, response.map));
				if (listener != null) {
					listener.run();
				}
			}

			@Override
			public void onFinished() {
			}
		});
	}

	public static class FuseFailedEvent extends Event {
		public final Array<PlayerMonster> donors;

		public FuseFailedEvent(Array<PlayerMonster> donors) {
			this.donors = donors;
		}
	}

	public static class FusePreviewFailedEvent extends Event {
		public final PlayerMonster monster;

		/**
		 * The preview events have package-private constructors, so only code in this package can
		 * create them.
		 */
		FusePreviewFailedEvent(PlayerMonster monster) {
			this.monster = monster;
		}
	}

	public static class FuseSucceededEvent extends Event {
	}

	public static class FuseEvent extends Event {
	}

	public static class FusePreviewSucceededEvent extends Event {
		public final PlayerMonster monster;
		public final ObjectMap<String, Object> stats;

		FusePreviewSucceededEvent(PlayerMonster monster, ObjectMap<String, Object> stats) {
			this.monster = monster;
			this.stats = stats;
		}
	}

	static class MonsterFuseRequest extends APIRequest<APIResponse> {
		public static final String URL = "monster_fuse";

		public String vessel;

		public Array<String> donors;

		public MonsterFuseRequest() {
			super(URL);
		}
	}

	/**
	 * Carries only the vessel; a preview request sends no donors.
	 */
	static class MonsterFusePreviewRequest extends APIRequest<APIResponse> {
		public static final String URL = "monster_fuse_preview";

		public String vessel;

		public MonsterFusePreviewRequest() {
			super(URL);
		}
	}
}
