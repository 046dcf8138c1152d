/*
 * Asks the server to hatch a set of monsters by sending their uuids as a monster_hatch request. It
 * reports the result on the event bus and to an optional ActionListener. On success each target's
 * hatch state is cleared locally before the events fire; on failure a HatchResultEvent is fired
 * instead.
 */
package com.quaderio.api;

import com.badlogic.gdx.utils.Array;
import com.quaderio.ActionListener;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.Event;
import com.quaderio.CollectionUtils;
import com.quaderio.ItemCollectionScreen;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.player.inventory.PlayerMonster;

public class HatchAPI {
	public static void hatch(Array<PlayerMonster> targets) {
		hatch(targets, null);
	}

	public static void hatch(final Array<PlayerMonster> targets, final ActionListener listener) {
		HatchRequest request = new HatchRequest();
		request.targets.a(CollectionUtils.map(targets, new CollectionUtils.Mapper<PlayerMonster, String>() {
			@Override
			public String map(PlayerMonster source) {
				return source.uuid;
			}
		}));
		App.getApiClient().send(request, APIResponse.class, new ApiClient.ResponseListener<APIRequest<APIResponse>, APIResponse>() {
			@Override
			public void onFailure(APIRequest<APIResponse> request, String tag, int statusCode) {
				// failed is true only when the request's error has a message. listener.run(null)
				// marks the failure path, while success calls run() with no argument.
				App.getEventBus().fire(new HatchResultEvent(request.error.message != null));
				if (null != listener) {
					listener.run(null);
				}
			}

			@Override
			public void onResponse(APIRequest<APIResponse> request, APIResponse response) {
				// Cleared before the events fire, so handlers already see the updated monsters.
				CollectionUtils.forEach(targets, PlayerMonster::clearHatch);
				App.getEventBus().fire(new HatchSucceededEvent());
				App.getEventBus().fire(new ItemCollectionScreen());
				if (null != listener) {
					listener.run();
				}
			}

			@Override
			public void onFinished() {
			}
		});
	}

	static class HatchRequest extends APIRequest<APIResponse> {
		public static final String URL = "monster_hatch";

		Array<String> targets = new Array<>();

		public HatchRequest() {
			super(URL);
		}
	}

	public static class HatchSucceededEvent extends Event { }

	public static class HatchResultEvent extends Event {
		public final boolean failed;

		public HatchResultEvent(boolean failed) {
			this.failed = failed;
		}
	}
}
