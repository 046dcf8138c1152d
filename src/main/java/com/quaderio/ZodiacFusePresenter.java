/*
 * Drives the fuse screen for one zodiac offer. It pushes the offer's title, stats, cost,
 * ingredients and level details into the attached view, and on purchase runs a currency check and
 * a spend animation before asking the store manager to fuse. The config and manager can be given
 * up front or created later by setOffer, which also switches to the new config's manager.
 */
package com.quaderio;

import com.quaderio.arena.zodiac.api.ZodiacOffer;
import com.quaderio.arena.zodiac.ui.store.ZodiacStoreConfig;
import com.quaderio.currency.Currency;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.ui.widget.CurrencyAnimation;

public class ZodiacFusePresenter extends ControllerBase<ZodiacFuseView> {
	private ZodiacStoreConfig storeConfig;
	private ZodiacOffer offer;

	private ZodiacStoreManager manager;

	public ZodiacFusePresenter(ZodiacStoreConfig config, ZodiacOffer offer) {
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

	public void onPurchase(final AnimatedSpendButton buyButton, final ZodiacFuseCallback callback) {
		// The free path depends on the button's configured amount rather than the offer cost: an
		// amount of zero or less skips the currency check and the animation and fuses at once.
		if (buyButton.getConfig().amount > 0) {
			Log.logVerboseObject("Offer currency: " + offer.getLevelCurrency() + " Offer cost: " + offer.getLevelCost());
			CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(offer.getLevelCurrency(), offer.getLevelCost()) {
				@Override
				public void onDenied() {
					callback.onCancel();
				}

				@Override
				public void onApproved() {
					// A premium cost plays the gold animation and any other currency the stones
					// one; the fuse request is sent only once the animation finishes.
					final CurrencyAnimation.CurrencyAnimationSource animation = offer.getLevelCurrency() == Currency.CurrencyType.PREMIUM ? new GoldCurrencyAnimation() : new StonesCurrencyAnimation();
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
	 * When no config exists yet, creates one with the default store title and swaps in its
	 * manager, so updateView never reads a null config. The config is returned so the caller can
	 * hold it.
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
		// Without a config there is nothing to show yet; the view is filled later when setOffer is
		// called.
		if (state != null && hasConfig()) {
			updateView();
		}
	}

	private void purchase(final ZodiacOffer offer, final ZodiacFuseCallback callback) {
		manager.fuse(offer.id, callback);
	}

	private void updateView() {
		if (state != null) {
			state.setTitle(storeConfig.title);
			state.setStats(offer.text);
			state.setLevelUpCost(Strings.levelUp, offer.getLevelCurrency(), offer.getLevelCost());
			// Ingredients are set before the level details, so a max-level zodiac ends up disabled
			// even when the ingredient check would have enabled the button.
			state.setIngredients(offer.items, storeConfig.query);

			state.setZodiacDetails(offer.level, offer.maxLevel, offer.getSuccessRateText(), offer.getMonsterZodiac(), offer.text);
		}
	}
}
