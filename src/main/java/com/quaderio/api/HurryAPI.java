/*
 * Sends the uuids of the given monsters as a monster_hurry_complete request through
 * ApiRequests.sendWithCallbacks. The first callback fires HurrySucceededEvent and calls run() on
 * the listener; the second fires HurryResultEvent and calls run(null).
 */
package com.quaderio.api;

import com.badlogic.gdx.utils.Array;
import com.quaderio.ActionListener;
import com.quaderio.ApiRequests;
import com.quaderio.App;
import com.quaderio.Event;
import com.quaderio.CollectionUtils;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.player.inventory.PlayerMonster;

public class HurryAPI {
	public static void hurry(Array<PlayerMonster> targets) {
		hurry(targets, null);
	}

	public static void hurry(final Array<PlayerMonster> targets, final ActionListener listener) {
		final HurryRequest request = new HurryRequest(CollectionUtils.map(targets, new CollectionUtils.Mapper<PlayerMonster, String>() {
			@Override
			public String map(PlayerMonster source) {
				return source.uuid;
			}
		}));
		ApiRequests.sendWithCallbacks(request, APIResponse.class, response -> {
			App.getEventBus().fire(new HurrySucceededEvent());

			if (null != listener) {
				listener.run();
			}
		}, () -> {
			// The event's failed flag depends on whether the response carries a slideup. With no
			// response at all it is false; it is true only when response and slideup are both
			// non-null.
			final boolean hasSlideup = request.response != null && request.response.slideup != null;
			App.getEventBus().fire(new HurryResultEvent(hasSlideup));
			if (null != listener) {
				listener.run(null);
			}
		});
	}

	public static class HurryRequest extends APIRequest<APIResponse> {
		public static final String URL = "monster_hurry_complete";

		public final Array<String> targets;

		public HurryRequest(Array<String> targets) {
			super(URL);
			this.targets = targets;
		}
	}

	public static class HurrySucceededEvent extends Event { }

	public static class HurryResultEvent extends Event {
		public final boolean failed;

		public HurryResultEvent(boolean failed) {
			this.failed = failed;
		}
	}
}
