/*
 * Shows one zodiac sign's details through a presenter and view built in the constructor. When
 * opened with only an id, the presenter gets null store config and offer, onActivate asks it to
 * request data, and create shows loading until hasConfig is true. When opened with a store config
 * and offer, both go to the presenter up front. Key handlers close the screen, open help, or start
 * a level-up purchase; its result is animated and then replaced by a fresh details screen holding
 * the updated offer. Store events either re-request data after an unlock or switch to the offer
 * selected in the store.
 */
package com.quaderio.arena.zodiac.ui.details;

import com.badlogic.gdx.utils.Array;
import com.quaderio.ScreenTransition;
import com.quaderio.ScreenFlow;
import com.quaderio.ZodiacFuseCallback;
import com.quaderio.ZodiacFusePresenter;
import com.quaderio.ZodiacFuseScreen;
import com.quaderio.ZodiacFuseView;
import com.quaderio.ZodiacStoreManager;
import com.quaderio.arena.zodiac.api.ZodiacOffer;
import com.quaderio.arena.zodiac.ui.details.help.ZodiacDetailsHelpScreen;
import com.quaderio.arena.zodiac.ui.store.ZodiacStoreConfig;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

/**
 * Details view for the arena zodiac sign.
 */
public class ZodiacDetailsScreen extends ControllerScreen<ZodiacFusePresenter, ZodiacFuseView, ZodiacFuseScreen> {
    private final String zodiacId;
    private ZodiacStoreConfig storeConfig;
    private ZodiacOffer offer;

    /**
     * On this path only zodiacId is set; storeConfig and offer stay null until a store selection
     * or level-up result assigns them.
     */
    public ZodiacDetailsScreen (final String id) {
        super (new ZodiacFusePresenter (null, null), new ZodiacFuseScreen (Strings.zodiacDetailsTitle));
        zodiacId = id;
    }

    public ZodiacDetailsScreen (final ZodiacStoreConfig storeConfig, final ZodiacOffer offer) {
        super (new ZodiacFusePresenter (storeConfig, offer), new ZodiacFuseScreen (Strings.zodiacDetailsTitle));
        this.storeConfig = storeConfig;
        this.offer = offer;
        zodiacId = offer.id;
    }

    @Override
    public void onActivate () {
        super.onActivate ();

        // Only requests the zodiac when the presenter reports no config.
        if (!controller.hasConfig ()) {
            controller.sendRequest (zodiacId);
        }
    }

    @Override
    public void create () {
        super.create ();
        // Uses the same hasConfig check as onActivate, so loading shows exactly while a request is
        // still needed.
        setLoading (!controller.hasConfig ());
    }

    @ScreenAnnotations.RequiredKeys (keys = "close")
    private void onDone () {
        controller.close ();
    }

    @ScreenAnnotations.RequiredKeys (keys = "help")
    private void onHelp () {
        // show help screen only once the config is loaded
        if (controller.hasConfig ()) {
            final ZodiacDetailsHelpScreen helpScreen = new ZodiacDetailsHelpScreen (storeConfig, offer);
            WidgetUtils.replaceScreen (this, helpScreen, Direction.LEFT);
        }
    }

    @ScreenAnnotations.RequiredKeys (keys = "levelUpButton")
    private void onLevelUp () {
        render ();
        controller.onPurchase (layout.getLevelUpButton (), new ZodiacFuseCallback () {
            @Override
            public void onCancel () {
                // Declined to pay: nothing was bought, so the button is released as well.
                releaseButton (layout.getLevelUpButton ());
            }

            @Override
            public void onError () {
                // An error releases the level-up button the same way onCancel does.
                releaseButton (layout.getLevelUpButton ());
            }

            @Override
            public void onResult (final boolean levelUpSuccess, final ZodiacOffer offer, final Array<ZodiacOffer> offers) {
                // The new offers and offer are stored before handleLevelUpResult runs, because it
                // reads the offer field for the zodiac and for the next screen.
                Spinner.dismiss ();
                ZodiacDetailsScreen.this.storeConfig.setOffers (offers);
                ZodiacDetailsScreen.this.offer = offer;
                handleLevelUpResult (levelUpSuccess);
            }
        });
    }

    /** shows the level up result, then reopens the details with the updated offer */
    private void handleLevelUpResult (final boolean success) {
        // When the result animation completes, this screen is replaced by a new details screen
        // built from the updated storeConfig and offer, not refreshed in place.
        layout.showResult (success, offer.getMonsterZodiac (), () -> {
            ScreenFlow.replace (this, new ZodiacDetailsScreen (storeConfig, offer), new ScreenTransition ());
        });
    }

    @ScreenAnnotations.ThreadedCall (listener = ZodiacStoreManager.OffersChanged.class)
    private void onUnlock () {
        if (!controller.hasConfig ()) {
            // With no config, the presenter closes the screen first and the zodiac is requested
            // again afterwards, in the order runInOrder receives them.
            ScreenFlow.runInOrder ( () -> controller.close (), ( ) -> controller.sendRequest (zodiacId));
        }
    }

    @ScreenAnnotations.ThreadedCall (listener = ZodiacStoreManager.OfferSelected.class)
    private void onStoreSelected (final ZodiacStoreManager.OfferSelected event) {
        layout ();
        // The presenter returns the store config for the selected offer; the offer field and
        // loading state are then updated so help and level-up act on the new selection.
        storeConfig = controller.setOffer (event.offer);
        offer = event.offer;
        setLoading (!controller.hasConfig ());
    }

}
