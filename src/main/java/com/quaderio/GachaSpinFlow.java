/*
 * Runs one gacha spin for a listener. The private constructor subscribes to the manager's spin
 * events before spin runs, so a reply posted during the spin is still received. A spin goes
 * straight to the manager when a free spin is left; otherwise it waits for CurrencyPurchaseFlow to
 * approve the cost. A rewards event is parsed into reward lists, share data and flags for
 * onRewards, and a finished event only unsubscribes.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.app.AppUtils;
import com.quaderio.gacha.Gacha;
import com.quaderio.share.ViralShare;
import com.quaderio.vw.api.Reward;

/**
 * Runs a gacha spin, asking for a currency purchase first when no free spin is left, and reports the result to a listener.
 */
public class GachaSpinFlow {
	public interface GachaSpinListener {
		void onSpinStarted();

		void onDismissed();

		void onRewards(Array<Reward> rewards, Array<Reward> bonuses, ViralShare shares, boolean showBonus, Gacha forceGacha);
	}

	final GachaSpinListener listener;
	final Gacha gacha;

	/**
	 * A null listener fails here. A null gacha fails inside spin when its free spins are read.
	 */
	public static void start(final boolean multi, Gacha gacha, final GachaSpinListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("listener must not be null");
		}
		new GachaSpinFlow(gacha, listener).spin(multi);
	}

	private GachaSpinFlow(Gacha gacha, GachaSpinListener listener) {
		this.listener = listener;
		this.gacha = gacha;
		registerEvents();
	}

	private void unregister() {
		App.getEventBus().unregister(this);
	}

	private void spin(final boolean multi) {
		if (gacha.getFreeSpin() > 0) {
			performSpin(multi, gacha);
		} else {
			// A multi spin is priced with getPaidMultiplierCost and a single one with getCost.
			// Denial dismisses the listener and ends the flow.
			CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(gacha.getCurrencyType(), multi ? gacha.getPaidMultiplierCost() : gacha.getCost()) {
				@Override
				public void onDenied() {
					listener.onDismissed();
					unregister();
				}

				@Override
				public void onApproved() {
					performSpin(multi, gacha);
				}
			});
		}
	}

	private void performSpin(final boolean multi, final Gacha gacha) {
		listener.onSpinStarted();
		App.getManager(GachaManager.class).spinGacha(multi, gacha);
	}

	private void registerEvents() {
		App.getEventBus().subscribe(this, GachaManager.GachaSpinRewardsEvent.class, event -> {
			handleSpinResult(event);
		});
		// On failure the listener is not called; the flow is only unsubscribed.
		App.getEventBus().subscribe(this, GachaManager.GachaSpinFinishedEvent.class, finished -> {
			unregister();
		});
	}

	private void handleSpinResult(GachaManager.GachaSpinRewardsEvent event) {
		// Handles any rewards event posted while subscribed, without checking which gacha it
		// belongs to.
		if (!event.response.map.a("rewards")) {
			AppUtils.logNonFatal((Throwable) new NullPointerException("Gacha spin response does not contain a 'rewards' array."));
			listener.onDismissed();
			return;
		}

		Array<Reward> rewards = new Array<>();
		for (GdxMap<String, Object> map : event.response.map.h("rewards")) {
			rewards.a(Reward.fromMap(map));
		}
		Array<Reward> bonusRewards = new Array<>();
		// Bonuses are optional, and the array stays empty without them. share is null when the
		// response has none.
		if (event.response.map.a("bonuses")) {
			for (GdxMap<String, Object> map : event.response.map.h("bonuses")) {
				bonusRewards.a(Reward.fromMap(map));
			}
		}
		boolean showBonus = event.response.showBonus;
		Gacha force = event.response.forceGacha;
		ViralShare share = event.response.map.a("share") ? ViralShare.fromMap(event.response.map.g("share")) : null;
		listener.onRewards(rewards, bonusRewards, share, showBonus, force);
		unregister();
	}
}
