/*
 * Runs a one-shot fetch-then-show sequence. The constructor subscribes to the manager's list and
 * screen-closed events, and show then reports onDismissed and requests the gacha info. The first
 * list event looks the gacha up and hands the listener a details screen, or calls onCompleted if
 * the gacha is missing. A closed event calls onCompleted. Both paths unsubscribe, and the listener
 * may be null.
 */
package com.quaderio;

import com.quaderio.gacha.Gacha;
import com.quaderio.gacha.details.GachaRewardDetailsScreen;

/**
 * Loads a gacha's info and hands its reward details screen to a listener.
 */
public class GachaRewardDetailsFlow {

	public interface GachaRewardDetailsListener {
		void onDetailsShown(BaseScreen rewardScreen);

		void onCompleted();

		void onDismissed();
	}

	private final String gachaId;
	private final GachaRewardDetailsListener listener;

	public static void show(String gachaId, GachaRewardDetailsListener listener) {
		new GachaRewardDetailsFlow(gachaId, listener).onSpinFinished();
	}

	public GachaRewardDetailsFlow(String gachaId, GachaRewardDetailsListener listener) {
		this.gachaId = gachaId;
		this.listener = listener;
		registerEvents();
	}

	private void unregister() {
		App.getEventBus().unregister(this);
	}

	private void onCancelled() {
		if (listener != null) {
			listener.onCompleted();
		}
		unregister();
	}

	/**
	 * Reacts to any GachaListEvent, including one posted by a spin, and unsubscribes even when the
	 * listener is null.
	 */
	private void showDetails() {
		if (listener != null) {
			final Gacha gacha = App.getManager(GachaManager.class).findGacha(gachaId);
			if (gacha != null) {
				GachaRewardDetailsScreen screen = new GachaRewardDetailsScreen(gacha);
				listener.onDetailsShown(screen);
			} else {
				listener.onCompleted();
			}
		}
		unregister();
	}

	private void onSpinFinished() {
		if (listener != null) {
			listener.onDismissed();
		}
		App.getManager(GachaManager.class).loadGachaInfo(gachaId);
	}

	private void registerEvents() {
		App.getEventBus().subscribe(this, GachaManager.GachaListEvent.class, new EventListener<GachaManager.GachaListEvent>() {
			@Override
			public void onEvent(GachaManager.GachaListEvent event) {
				showDetails();
			}
		});
		App.getEventBus().subscribe(this, GachaManager.GachaScreenClosedEvent.class, new EventListener<GachaManager.GachaScreenClosedEvent>() {
			@Override
			public void onEvent(GachaManager.GachaScreenClosedEvent event) {
				onCancelled();
			}
		});
	}
}
