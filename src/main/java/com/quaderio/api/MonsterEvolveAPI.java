/*
 * Evolves a vessel monster by sending its uuid and the donor uuids as a monster_evolve request. On
 * failure, EvolveFailedEvent hands the caller's donor array back. On success, the vessel's
 * BattlerDefinition is looked up by name, EvolveSucceededEvent is fired with the vessel and that
 * definition's role, and then the optional listener runs.
 */
package com.quaderio.api;

import com.badlogic.gdx.utils.Array;
import com.quaderio.ActionListener;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.Event;
import com.quaderio.BattlerDefinition;
import com.quaderio.Preconditions;
import com.quaderio.BattlerRegistry;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;

public class MonsterEvolveAPI {

	public static void evolve(final Monster vessel, final Array<Monster> donors) {
		evolve(vessel, donors, null);
	}

	public static void evolve(final Monster vessel, final Array<Monster> donors, final ActionListener listener) {
		MonsterEvolveRequest request = new MonsterEvolveRequest();
		request.vessel = vessel.getUuid();
		// A fresh array is built on each call; with no donors the request still goes out with an
		// empty list.
		request.donors = new Array<>();
		for (Monster monster : donors) {
			request.donors.a(monster.getUuid());
		}
		App.getApiClient().send(request, APIResponse.class, new ApiClient.ResponseListener<APIRequest<APIResponse>, APIResponse>() {
			@Override
			public void onFailure(APIRequest<APIResponse> request, String tag, int statusCode) {
				// Listeners receive the same Array instance the caller passed in, not one rebuilt
				// from the request.
				App.getEventBus().fire(new EvolveFailedEvent(donors));
				if (listener != null) {
					// null marks the failure path to the listener; success calls run() with no
					// argument.
					listener.run(null);
				}
			}

			@Override
			public void onResponse(APIRequest<APIResponse> request, APIResponse response) {
				BattlerRegistry rankService = App.getManager(BattlerRegistry.class);
				// Assumes that BattlerRegistry knows the vessel by name. A null definition would throw
				// here, before the listener runs.
				BattlerDefinition definition = rankService.getBattler(vessel.getName());
				// The event's monsterId field receives the definition's role, not the vessel's
				// uuid or name.
				App.getEventBus().fire(new EvolveSucceededEvent(vessel, definition.getRole()));
				if (listener != null) {
					listener.run();
				}
			}

			@Override
			public void onFinished() {
			}
		});
	}


	public static class MonsterEvolveRequest extends APIRequest<APIResponse> {
		public static final String URL = "monster_evolve";

		public String vessel;
		public Array<String> donors;

		public MonsterEvolveRequest() {
			super(URL);
		}
	}

	public static class EvolveSucceededEvent extends Event {
		public final Monster vessel;
		public final String monsterId;

		public EvolveSucceededEvent(Monster vessel, String monsterId) {
			this.vessel = Preconditions.copy(vessel);
			this.monsterId = Preconditions.copy(monsterId);
		}
	}

	public static class EvolveFailedEvent extends Event {
		public final Array<Monster> donors;

		public EvolveFailedEvent(Array<Monster> donors) {
			this.donors = donors;
		}
	}
}
