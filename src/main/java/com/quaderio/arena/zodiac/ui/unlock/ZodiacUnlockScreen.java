/*
 * Lets the player unlock one zodiac offer, starting either from an offer id alone or from a loaded
 * store config and offer. Each activation requests the offer by id. An OfferLoaded event fills in
 * the config and offer and clears the loading state, while OfferRequestFailed offers a retry when
 * nothing has loaded yet. A purchase success refreshes the store's offers, plays the unlock
 * animation and then shows the details screen. Help opens only once a config exists.
 */
package com.quaderio.arena.zodiac.ui.unlock;

import com.badlogic.gdx.utils.Array;
import com.quaderio.arena.zodiac.api.ZodiacOffer;
import com.quaderio.arena.zodiac.ui.details.ZodiacDetailsScreen;
import com.quaderio.arena.zodiac.ui.details.help.ZodiacDetailsHelpScreen;
import com.quaderio.arena.zodiac.ui.store.ZodiacStoreConfig;
import com.quaderio.ZodiacStoreManager;
import com.quaderio.ZodiacPurchaseCallback;
import com.quaderio.ZodiacPurchasePresenter;
import com.quaderio.ZodiacUnlockLayout;
import com.quaderio.ZodiacUnlockView;
import com.quaderio.gen.Strings;
import com.quaderio.PopupReadiness;
import com.quaderio.FadeInTransition;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

/**
 * The screen for player to unlock a zodiac.
 */
public class ZodiacUnlockScreen extends ControllerScreen<ZodiacPurchasePresenter, ZodiacUnlockView, ZodiacUnlockLayout> {

	/**
	 * Stays null after the id-only constructor until onOfferSelected takes it from the presenter.
	 */
	private ZodiacStoreConfig storeConfig;

	private ZodiacOffer offer;

	private final String offerId;

	/**
	 * Starts with no config or offer; both arrive in onOfferSelected after the request sent from
	 * onActivate.
	 */
	public ZodiacUnlockScreen(final String offerId) {
		super(new ZodiacPurchasePresenter(null, null), new ZodiacUnlockLayout(Strings.zodiacUnlockTitle));
		this.offerId = offerId;
	}
	public ZodiacUnlockScreen(final ZodiacStoreConfig storeConfig, final ZodiacOffer offier) {
		super(new ZodiacPurchasePresenter(storeConfig, offier), new ZodiacUnlockLayout(Strings.zodiacUnlockTitle));
		this.storeConfig = storeConfig;
		this.offer = offier;
		// offier must not be null, since its id is read here.
		this.offerId = offier.id;
	}

	@Override
	public void onActivate() {
		super.onActivate();
		// Both constructors rely on this request, because it is what produces OfferLoaded or
		// OfferRequestFailed.
		controller.sendRequest(offerId);
	}

	@Override
	public void create() {
		super.create();
		// The loading state stays on until the presenter has a config, and onOfferSelected
		// recomputes it.
		setLoading(!controller.hasConfig());
	}

	@ScreenAnnotations.OnClick(id = "close")
	private void onDone() {
		controller.close();
	}

	@ScreenAnnotations.OnClick(id = "help")
	private void openHelp() {
		// This guard keeps the help screen from being built while storeConfig and offer may still
		// be null.
		if (controller.hasConfig()) {
			WidgetUtils.replaceScreen(this, new ZodiacDetailsHelpScreen(storeConfig, offer), Direction.LEFT);
		}
	}

	@ScreenAnnotations.OnClick(id = "unlockButton")
	private void onUnlockButton() {
		render();
		controller.onPurchase(layout.getUnlockButton(), new ZodiacPurchaseCallback() {
			@Override
			public void onSuccess(final ZodiacOffer unlocked, final Array<ZodiacOffer> offers) {
				Spinner.dismiss();
				// If offers is null, setOffers leaves the store's current list unchanged.
				storeConfig.setOffers(offers);
				openDetails(unlocked);
			}

			@Override
			public void onFailure() {
				// On failure the offer stays locked and this screen remains open.
				Spinner.dismiss();
			}
		});

	}

	private void openDetails(final ZodiacOffer newOffer) {
		// The details screen is shown from the animation's completion callback, so it appears only
		// after the unlock animation finishes.
		layout.playUnlockAnimation(() -> PopupReadiness.show(this, new ZodiacDetailsScreen(storeConfig, newOffer), new FadeInTransition()));
	}

	@ScreenAnnotations.OnEvent(type = ZodiacStoreManager.OfferRequestFailed.class)
	private void onUnlockStateRequired() {
		// A retry popup appears only if nothing has loaded yet. Its first callback closes the
		// screen, and the second resends the request for the same offerId.
		if (!controller.hasConfig()) {
			PopupReadiness.showRetry(() -> {
				controller.close();
			}, () -> {
				controller.sendRequest(offerId);
			});
		}
	}

	@ScreenAnnotations.OnEvent(type = ZodiacStoreManager.OfferLoaded.class)
	private void onOfferSelected(ZodiacStoreManager.OfferLoaded event) {
		this.layout();
		// The presenter returns the config that replaces any config passed to the constructor.
		this.storeConfig = controller.setOffer(event.offer);
		this.offer = event.offer;
		setLoading(!controller.hasConfig());
	}
}
