/*
 * Keeps the current ZodiacOffer and a ZodiacStoreConfig, sends level and unlock purchases to the
 * ZodiacStoreManager, and replays the returned offer into the ZodiacStoreView. Each purchase
 * callback runs done first, then stores the returned offer list. updateOffer is the one path that
 * pushes offer data into the view setters.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.arena.zodiac.api.ZodiacOffer;
import com.quaderio.arena.zodiac.ui.store.ZodiacStoreConfig;
import com.quaderio.gen.Strings;
import com.quaderio.ui.widget.SpendButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Manages fetching and updating status for a {@link ZodiacOffer} from the server, and updates a given screen with new data.
 */
public class ZodiacStorePresenter extends ScreenModel<ZodiacStoreView> {
    private final ZodiacStoreManager manager;
    private ZodiacStoreConfig config;
    private ZodiacOffer offer;

    public ZodiacStorePresenter(ZodiacStoreManager manager) {
        this.manager = manager;
    }

    public void spendOffer(SpendButton button, Task done) {
        // Requires a current offer, whose id names the purchase.
        manager.purchaseLevel(offer.id, new ZodiacPurchaseCallback() {
            @Override
            public void onSuccess(boolean byUnlocking, ZodiacOffer firstOffer, Array<ZodiacOffer> allOffers) {
                Task.dispatcher.run(done);
                config.setOffers(allOffers);
                // The result animation starts before updateOffer, so the view only records the new
                // data and redraws it once the animation finishes.
                view.showResult(null, byUnlocking);
                updateOffer(firstOffer, false);
            }

            @Override
            public void onFailure() {
                Task.dispatcher.run(done);
            }
        });
    }

    public void spendOfferWithButton(SpendButton button, Task done) {
        manager.purchaseUnlock(offer.id, new ZodiacOfferCallback() {
            @Override
            public void onSuccess(ZodiacOffer firstOffer, Array<ZodiacOffer> allOffers) {
                Task.dispatcher.run(done);
                config.setOffers(allOffers);
                // The unlocked offer is the one a next tap spends (a level), at once; the button is
                // re-enabled and the offer redrawn after the unlock animation finishes.
                offer = firstOffer;
                view.unlock(() -> {
                    button.setDisabled(false);
                    updateOffer(firstOffer, false);
                });
            }

            @Override
            public void onFailure() {
                Task.dispatcher.run(done);
            }
        });
    }

    public void updateOffer(ZodiacOffer offer, boolean open) {
        this.offer = offer;
        // open forces a fresh config; otherwise the existing one, with offers from setOffers, is
        // kept.
        if (config == null || open) {
            config = new ZodiacStoreConfig();
            config.title = Strings.zodiacStoreTitle;
        }

        // Without a view only the offer and config are kept.
        if (view == null) {
            return;
        }

        // Calling getContent builds the view's tables before the setters below use them.
        view.getContent();
        if (offer == null) {
            return;
        }

        // Locked offers show the zodiac and unlock price; unlocked ones show ingredients and level
        // price.
        if (offer.isLocked()) {
            view.setZodiac(config.monsters, offer.getMonsterZodiac());
            view.configureSpend(Strings.zodiacUnlock, offer.getUnlockCurrency(), offer.getUnlockCost());
        } else {
            view.setIngredients(offer.items, config.query);
            view.configureSpend(Strings.zodiacLevelUp, offer.getLevelCurrency(), offer.getLevelCost());
        }

        String text = "";
        // Takes the first percentage in the offer text, so "2.5%" becomes "+2.5%"; no match leaves
        // the bonus text empty.
        Matcher matcher = Pattern.compile("\\d+.\\d+%").matcher(offer.text);
        if (matcher.find()) {
            text = "+" + matcher.group(0);
        }

        view.setBonus(text, false);
        view.setProgress(offer.level, offer.maxLevel, offer.getSuccessRateText(), offer.getMonsterZodiac());
    }

    ZodiacOffer onDone() {
        return offer;
    }

    public void setOffer(ZodiacOffer offer) {
        // Replaces the offer without touching the view.
        this.offer = offer;
    }

    ZodiacStoreConfig getConfig() {
        return config;
    }
}
