/*
 * Drives the zodiac unlock view for one offer. It pushes the unlock details, monsters, cost and
 * stats into the view, and on purchase runs a currency check and a spend animation before asking
 * the store manager to unlock. The config and manager can be given up front or created later by
 * setOffer.
 */
package com.quaderio;

import com.quaderio.arena.zodiac.api.ZodiacOffer;
import com.quaderio.arena.zodiac.ui.store.ZodiacStoreConfig;
import com.quaderio.currency.Currency;
import com.quaderio.gen.Strings;
import com.quaderio.ui.widget.CurrencyAnimation;

public class ZodiacPurchasePresenter extends ControllerBase<ZodiacUnlockView> {
	private ZodiacStoreConfig storeConfig;
	private ZodiacOffer offer;

	private ZodiacStoreManager manager;

	public ZodiacPurchasePresenter(final ZodiacStoreConfig config, final ZodiacOffer offer) {
		this.storeConfig = config;
		this.offer = offer;
		if (config != null) {
			this.manager = config.manager;

		} else {
			// Fall back to the shared store manager when no config is given
			this.manager = App.getManager(ZodiacStoreManager.class);
		}
	}

	public void sendRequest(String query) {
		manager.sendRequest(query);
	}

	public boolean hasConfig() {
		return storeConfig != null;
	}

	public void onPurchase(final AnimatedSpendButton buyButton, final ZodiacUnlockCallback callback) {
		// A cost of zero or less skips the currency check and the animation, and the unlock is
		// requested at once.
		if (offer.getUnlockCost() > 0) {
			CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(offer.getUnlockCurrency(), offer.getUnlockCost()) {
				@Override
				public void onDenied() {
					callback.onCancel();
				}

				@Override
				public void onApproved() {
					// Chooses the gold animation for premium currency and the stones animation
					// otherwise; the unlock request is sent only after the animation ends.
					final CurrencyAnimation.CurrencyAnimationSource animation = offer.getUnlockCurrency() == Currency.CurrencyType.PREMIUM ? new GoldCurrencyAnimation() : new StonesCurrencyAnimation();
					CurrencyAnimator.showAnimation(animation, CurrencyAnimation.CoinAnimationType.SPEND, buyButton, () -> {
						buyButton.selectWithSpinner();
						purchase(offer, callback);
					});
				}
			});
		} else {
			buyButton.selectWithSpinner();
			purchase(offer, callback);
		}
	}

	/**
	 * Creates a default-titled config and switches to its manager if none exists yet, so
	 * updateView can read the title and monsters safely.
	 */
	public ZodiacStoreConfig setOffer(final ZodiacOffer offer) {
		if (storeConfig == null) {
			storeConfig = new ZodiacStoreConfig();
			storeConfig.title = Strings.zodiacStoreTitle;
			manager = storeConfig.manager;
		}

		this.offer = offer;
		updateView();
		return storeConfig;
	}

	@Override
	public void onAttach() {
		// Without a config the view stays empty until setOffer provides one.
		if (state != null && hasConfig()) {
			updateView();
		}
	}

	private void purchase(final ZodiacOffer offer, final ZodiacUnlockCallback callback) {
		manager.unlock(offer.id, callback);
	}

	private void updateView() {
		if (state != null) {
			state.setTitle(storeConfig.title);
			state.showZodiacUnlock(offer.getMonsterZodiac(), offer.level, offer.maxLevel, offer.text);
			state.showMonsters(storeConfig.monsters, offer.getMonsterZodiac());
			state.setUnlockCost(Strings.unlock, offer.getUnlockCurrency(), offer.getUnlockCost());
			// The stats text passed here is fixed and does not come from the offer.
			state.setStats("+0.5%");
		}
	}
}
