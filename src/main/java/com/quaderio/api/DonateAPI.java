package com.quaderio.api;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.InventoryFactory;
import com.quaderio.InventoryItem;
import com.quaderio.MonsterSelection;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.user.User;
import com.quaderio.util.Json;

/**
 * A class for handling the API call to donate monsters or items to an event.
 */
public class DonateAPI {
	public static void donateItems(String id, Array<InventoryItem> items, DonateListener listener) {
		donateItems(id, items, 0, listener);
	}

	/**
	 * The items are sent as their ids only. Offer 0 is what the shorter overload uses.
	 */
	public static void donateItems(String id, Array<InventoryItem> items, int offer, final DonateListener listener) {
		final DonateItemRequest request = new DonateItemRequest();
		request.event_id = id;
		request.offer = offer;
		request.items = new Array<>();
		for (InventoryItem item : items) {
			request.items.a(item.id);
		}

		App.getApiClient().send(request, APIResponse.class, new ApiClient.ResponseListener<APIRequest<APIResponse>, APIResponse>() {
			@Override
			public void onFailure(APIRequest<APIResponse> request, String tag, int statusCode) {
				listener.onFailure();
			}

			@Override
			public void onResponse(APIRequest<APIResponse> request, APIResponse response) {
				// When the response carries an inventory, it replaces the user's inventory before
				// the listener is notified.
				if (response.map.a("inventory")) {
					ServerInventory serverInventory = InventoryFactory.parseInventory(response.map.g("inventory"));
					User u = App.getModules().getUser();
					u.setInventory(serverInventory);
					App.getModules().setUser(u);
				}
				listener.onSuccess(response);
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * Donates an array of monsters to a specific event.
	 *
	 * @param id       The id of the event.
	 * @param monsters An array of monsters to donate.
	 * @param listener Listener to call when request completes.
	 */
	public static void donateMonsters(String id, Array<PlayerMonster> monsters, DonateListener listener) {
		// No payload is sent, and -1 is passed as the offer.
		donateMonsters(id, monsters, null, listener, -1);
	}

	/** Donates an array of monsters to a specific event. */
	public static void donateMonsters(String id, Array<PlayerMonster> monsters, ObjectMap<String, Object> payload, DonateListener listener, int offerId) {
		final DonateRequest request = new DonateRequest();
		request.event_id = id;
		request.monsters = MonsterSelection.getUuids(monsters);
		request.offer = offerId;
		if (payload != null) {
			// Payload keys are applied to the request fields with camel-case conversion, so they
			// can overwrite event_id, monsters or offer that were set above.
			new Json(Json.JsonModifier.CAMEL_CASE).populate(request, payload);
		}
		App.getApiClient().send(request, APIResponse.class, new ApiClient.CallbackAdapter(listener));
	}

	/**
	 * A listener for the results of the request.
	 */
	public static interface DonateListener extends ApiClient.Callback<APIResponse> {
	}

	/**
	 * The donate request to the server.
	 */
	public static class DonateRequest extends APIRequest<APIResponse> {
		public static final String URL = "monster_event_donate";

		public String event_id;
		public Array<String> monsters;
		public int offer;

		public DonateRequest() {
			super(URL);
		}
	}

	public static class DonateItemRequest extends APIRequest<APIResponse> {
		/**
		 * Item donations and monster donations share this endpoint and differ only in their
		 * request fields.
		 */
		public static final String URL = "monster_event_donate";

		public String event_id;
		public Array<String> items;
		public int offer;

		public DonateItemRequest() {
			super(URL);
		}
	}
}
