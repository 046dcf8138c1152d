/*
 * Keeps the latest gacha list and posts the events that the spin and reward-details flows wait
 * for. Each spin or info response replaces the whole list through storeGachas, which always posts
 * a GachaListEvent, even for a null list. A successful spin also replaces the user's inventory
 * when the response carries one, then posts GachaSpinRewardsEvent. A failed spin posts
 * GachaSpinFinishedEvent, and a failed info request posts GachaScreenClosedEvent. onStart
 * registers the gacha screen module.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.debug.Log;
import com.quaderio.gacha.Gacha;
import com.quaderio.gacha.GachaInfoRequest;
import com.quaderio.gacha.GachaSpinRequest;

/**
 * Stores the list of known gachas and runs gacha spin and info requests.
 */
public class GachaManager extends ManagedListener {

	public static class GachaListEvent extends Event {
		public final Array<Gacha> gachas;

		public GachaListEvent(Array<Gacha> gachas) {
			// Holds its own Array, so listeners cannot change the manager's list through it; the
			// Gacha objects themselves are shared.
			this.gachas = new Array<>(gachas);
		}
	}

	public static class GachaScreenClosedEvent extends Event {
	}

	public static class GachaSpinFinishedEvent extends Event {
		public final Gacha gacha;
		public final boolean succeeded;
		public final boolean multiple;

		/**
		 * Private, so only GachaManager creates and posts this event.
		 */
		private GachaSpinFinishedEvent(Gacha gacha, boolean succeeded, boolean multiple) {
			this.gacha = gacha;
			this.succeeded = succeeded;
			this.multiple = multiple;
		}
	}

	public static class GachaSpinRewardsEvent extends Event {
		public final Gacha gacha;
		public final GachaSpinRequest.GachaSpinResponse response;

		private GachaSpinRewardsEvent(Gacha gacha, GachaSpinRequest.GachaSpinResponse response) {
			this.gacha = gacha;
			this.response = response;
		}
	}

	private final Array<Gacha> gachas = new Array<>();

	public GachaManager(App app) {
		super(app);
	}

	/**
	 * A linear scan that returns the first gacha whose type matches, or null when none does,
	 * including before any list has arrived.
	 */
	public Gacha findGacha(String gachaType) {
		for (Gacha gacha : this.gachas) {
			if (gacha.getType().equals(gachaType)) {
				return gacha;
			}
		}
		return null;
	}

	@Override
	public void onStart() {
		App.putObject(new GachaScreenModule());
	}

	/**
	 * Spins the given gacha (multi or single).
	 * Fires a {@link GachaSpinRewardsEvent} on success or a {@link GachaSpinFinishedEvent} on failure.
	 */
	public void spinGacha(final boolean multi, final Gacha gacha) {
		if (gacha == null) {
			throw new NullPointerException("Gacha must not be null");
		}
		GachaRequests.spinGacha(multi, gacha.getType(), new GachaRequests.GachaSpinCallback() {
			@Override
			public void onResponse(GachaSpinRequest.GachaSpinResponse response) {
				// Storing first posts the list event before the rewards event, so a rewards
				// listener calling findGacha already sees the new list.
				storeGachas(response.gachaInfo);
				applyInventory(response);
				App.getEventBus().post(new GachaSpinRewardsEvent(gacha, response));
			}

			@Override
			public void onFailure(GachaSpinRequest request) {
				// On failure, succeeded is always false.
				App.getEventBus().post(new GachaSpinFinishedEvent(gacha, false, request.multiple));
			}

			private void applyInventory(GachaSpinRequest.GachaSpinResponse response) {
				if (response.map.a("inventory")) {
					App.getModules().getCurrentUser().setInventory(InventoryFactory.parseInventory(response.map.g("inventory")));
				}
			}
		});
	}

	/*
	 * Fetches the gacha list for the given type.
	 * Fires a GachaScreenClosedEvent if the request fails.
	 * Fires a GachaListEvent if the request succeeds.
	 */
	public void loadGachaInfo(String gachaType) {
		GachaRequests.fetchGachaInfo(gachaType, new GachaRequests.GachaInfoCallback() {
			@Override
			public void onDone() {
				App.getEventBus().post(GachaScreenClosedEvent.class);
			}

			@Override
			public void onResponse(GachaInfoRequest.GachaInfoResponse response) {
				storeGachas(response.gachaInfo);
			}
		});
	}

	/**
	 * Logs and still posts a GachaListEvent when given null, so flows waiting on the list are
	 * still called.
	 */
	private void storeGachas(Array<Gacha> gachas) {
		this.gachas.a();

		if (gachas == null) {
			Log.logError("Gacha is null");
		} else {
			this.gachas.a(gachas);
		}
		App.getEventBus().post(new GachaListEvent(new Array<>(this.gachas)));
	}
}
