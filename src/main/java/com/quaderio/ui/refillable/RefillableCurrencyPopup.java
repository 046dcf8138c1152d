/*
 * Shows a popup for refilling one regenerating currency type, with a main panel rebuilt from the
 * current amount as empty, filling or full. When the amount is empty it offers a purchase button,
 * and also a watch-ad button if ad refills are enabled for the type; both end by setting the
 * amount to the type's regen maximum and closing the popup. Otherwise it shows either a full
 * message or a countdown to the next regen, plus a close button. The countdown's callback rebuilds
 * the same content table, so the panel switches state in place without a new actor.
 */
package com.quaderio.ui.refillable;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.AdOffersCallback;
import com.quaderio.AdRefillController;
import com.quaderio.AnimatedSpendButton;
import com.quaderio.App;
import com.quaderio.Preconditions;
import com.quaderio.SubscribedCurrencyLabel;
import com.quaderio.Image;
import com.quaderio.PopupBase;
import com.quaderio.SkinAssets;
import com.quaderio.Table;
import com.quaderio.TextureLoader;
import com.quaderio.TrackingManager;
import com.quaderio.UiAssets;
import com.quaderio.UiStyles;
import com.quaderio.WalletService;
import com.quaderio.app.AppUtils;
import com.quaderio.app.ui.PopupButton;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.currency.Currency;
import com.quaderio.currency.PurchasesConfig;
import com.quaderio.currency.api.CurrencyPurchaseRequest;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.platform.OffersOS;
import com.quaderio.ui.popups.interstitial.AdvertisementManager;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.SpendButton;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.util.TimeUtils;

public class RefillableCurrencyPopup extends PopupBase.ContentPopupBase {
    /**
     * Derived by computeState on every rebuild: zero is EMPTY, below the regen maximum is FILLING,
     * anything else is FULL.
     */
    enum State {
        EMPTY, FULL, FILLING
    }

    private final App context;
    private final Currency.CurrencyType currencyType;
    /**
     * Created once and reused by buildMain and by countdown-driven rebuilds, so the actor handed
     * to the popup stays the same while its children are replaced.
     */
    private Table content;

    public RefillableCurrencyPopup(App app, Currency.CurrencyType currencyType) {
        this.context = Preconditions.checkNotNull(app);
        this.currencyType = Preconditions.checkNotNull(currencyType);
    }

    @Override
    public void loadAssets(AssetBundle bundle) {
        // Preloads the timer icon that rebuildContent draws beside the countdown in the title bar.
        bundle.add(Texture.class, "ui/dailyRewards/timer.png", new TextureLoader());
    }

    @Override
    public Actor buildLeftPanel(Skin skin) {
        return null;
    }

    @Override
    public Actor buildRightPanel(Skin skin) {
        return null;
    }

    @Override
    public Actor buildMain(Skin skin) {
        // Lazy creation keeps one table across repeated buildMain calls instead of replacing the
        // actor the popup already holds.
        if (content == null) {
            content = new Table();
        }
        // Rebuilding here means every build reflects the amount at that moment, not the amount
        // when the popup was constructed.
        rebuildContent();
        return content;
    }

    @Override
    public Actor buildPreview(Skin skin) {
        return new Table() {
            {
                add(new Label(Strings.refillTitle, UiStyles.simpleLabelStyle(38, UiStyles.white))).padTop(17).padBottom(10);
            }
        };
    }

    private Button createWatchAdButton() {
        Button watchAdButton = new Button(Style.Buttons.createGreenButton(true)) {
            {
                add(new Table() {
                    {
                        add(new Label(Strings.watchAdRefill, Style.createCapsLabelStyle(Style.DEFAULT_FONT_SIZE, Style.WHITE, true), NewFontRenderer.Fitting.FIT)).pad(0, 10, 0, 10);
                        add(A.ui.VIDEO_ICON.createImage()).padRight(10);
                    }
                }).expandX().fill();

                // On press the button is marked pressed in the popup, then the ad manager chooses
                // an ad type for the lives-refill location. An interstitial refills only when its
                // reason is WATCHED_ADS and shows an error otherwise, NO_AD refills at once tagged
                // no_ad, and every other type goes to a rewarded ad.
                a((Actor.a) () -> {
                    RefillableCurrencyPopup.this.popup.pressButton(this);
                    AdvertisementManager screenManager = context.findManager(AdvertisementManager.class);
                    switch (screenManager.selectAdType(AdvertisementManager.AdServeLocation.LIVES_REFILL)) {
                        case INTERSTITIAL:
                            screenManager.showInterstitialPopup((reason, network) -> {
                                switch (reason) {
                                    case WATCHED_ADS:
                                        refillAfterAd(network.toString());
                                        break;
                                    default:
                                        showAdError(Strings.adNotWatched);
                                        break;
                                }
                            });
                            break;
                        case NO_AD:
                            refillAfterAd("no_ad");
                            break;
                        default:
                            // The two-argument overload grants the refill, tagged with the network
                            // name; the overload with an error message shows that message instead
                            // and grants nothing.
                            screenManager.showRewardedAd(new AdOffersCallback() {
                                @Override
                                public void onAdEvent(OffersOS.AdNetwork network, String eventType) {
                                    refillAfterAd(network.toString());
                                }

                                @Override
                                public void onAdEvent(OffersOS.AdNetwork network, String eventType, String errorMessage) {
                                    showAdError(errorMessage);
                                }
                            }, false);
                            break;
                    }
                });
            }
        };
        return watchAdButton;
    }

    private Button createPurchaseButton() {
        PurchasesConfig config = App.getPurchasesConfig();
        final PurchasesConfig.CurrencyPackage cp = config.getPackages(currencyType).b(0);
        // The package's isPremium picks which currency pays and getCost sets the price; for
        // example a premium package costing 5 takes 5 from PREMIUM, otherwise from FREE.
        SpendButton.SpendButtonConfig spendConfig = new SpendButton.SpendButtonConfig((cp.isPremium() ? Currency.CurrencyType.PREMIUM : Currency.CurrencyType.FREE), Strings.refillPurchase, cp.getCost());
        spendConfig.style = PopupButton.styleFor(PopupButton.PopupButtonType.PREMIUM);
        final AnimatedSpendButton animatedButton = new AnimatedSpendButton(spendConfig);
        animatedButton.a((Actor.a) () -> {
            // Spending runs in the animation's completion callback: subtract the cost, set the
            // refillable type straight to its regen maximum, then send a CurrencyPurchaseRequest
            // for one refill. The popup closes only when the server reply arrives, and only if it
            // is still set.
            animatedButton.animateSpend(popup, () -> {
                //spend currency
                context.getCurrencyManager().subtractCurrency(spendConfig.currency, cp.getCost());
                context.getCurrencyManager().setCurrency(currencyType, currencyType.getMaxRegenAmount());
                context.currentApiClient().sendWithCallback(new CurrencyPurchaseRequest(currencyType, 1), (req, res) -> {
                    if (popup != null) {
                        popup.close();
                    }
                });
            });
        });
        return animatedButton;
    }

    /**
     * Example with a regen maximum of 5: amount 0 gives EMPTY, 3 gives FILLING, 5 or more gives
     * FULL.
     */
    private State computeState() {
        int amount = context.getCurrencyManager().getCurrency(currencyType);
        if (amount == 0) {
            return State.EMPTY;
        }
        if (amount < currencyType.getMaxRegenAmount()) {
            return State.FILLING;
        }
        return State.FULL;
    }

    private void refillAfterAd(String network) {

        // The network name follows a comma in the event name, so an unserved ad is tracked as
        // ad_lives_refill,no_ad.
        TrackingManager.track(String.format("ad_lives_refill,%s", network));

        // The local amount is set to the maximum only inside the wallet service's completion
        // callback, and the popup is closed there if it is still set.
        context.findManager(WalletService.class).refill(currencyType, () -> {
            context.getCurrencyManager().setCurrency(currencyType, currencyType.getMaxRegenAmount());
            if (popup != null) {
                popup.close();
            }
        });

    }

    private void showAdError(String errorMsg) {
        // Posts a dialog with the error text; no refill is granted on this path.
        context.getEvents().post(new AppUtils.DialogEvent(Strings.adErrorTitle, errorMsg));
        if (popup != null) {
            popup.layout();
        }
    }

    /**
     * Clears and refills the shared table in three rows: a title bar, the currency image with its
     * amount, and the buttons. State is computed once up front so all three rows agree.
     */
    private void rebuildContent() {
        final State state = computeState();
        content.clear();
        // Every row expands and fills at a fixed width of 568.
        content.defaults().expand().fill().width(568);
        WidgetUtils.decorate(content);

        //title
        content.add(new Table() {
            {
                background(SkinAssets.tint(SkinAssets.white, UiStyles.dusk));
                // The title shows the full message, or a countdown only when getNextRegen is
                // non-null; with neither, the bar keeps just its tinted background.
                if (state == State.FULL) {
                    add(new Label(Strings.currencyFull, UiStyles.simpleLabelStyle(34, UiStyles.white), NewFontRenderer.Fitting.FIT));
                }
                else if (currencyType.getNextRegen() != null) {
                    add(new Label(Strings.nextRefillIn, UiStyles.simpleLabelStyle(34, UiStyles.white), NewFontRenderer.Fitting.FIT)).padRight(5);
                    Actor im = new Image(SkinAssets.loadDrawable("ui/dailyRewards/timer.png"));
                    im.setColor(UiStyles.coral);
                    add(im).size(18).padRight(5);
                    // When the countdown's callback runs it calls rebuildContent, which recomputes
                    // the state and replaces this whole table, including this timer.
                    CountdownLabel timer = new CountdownLabel(currencyType.getNextRegen(), UiStyles.simpleLabelStyle(34, UiStyles.vermilion), TimeUtils.TimeStyle.FULL, (label, timestamp) -> rebuildContent(), null);
                    timer.setFitting(NewFontRenderer.Fitting.FIT);
                    add(timer);
                    timer.setMarkupEnabled(true);
                }
            }
        }).height(72);

        //center
        content.row();
        content.add(new Table() {
            {
                // The region name is built from the type id, so an id of abc looks up
                // currency-abcRefill.
                add(new Image(UiAssets.getUiRegion("currency-" + currencyType.getId() + "Refill"))).padTop(55);
                row();
                // The amount is drawn in coral when empty and in white otherwise.
                add(new SubscribedCurrencyLabel(currencyType, UiStyles.labelStyleAlt(48, state == State.EMPTY ? UiStyles.coral : UiStyles.white))).padTop(20);
            }
        }).padBottom(65);

        //buttons
        content.row();
        content.add(new Table() {
            {
                // Only the empty state offers ways to refill; a filling or full currency gets just
                // the close button.
                if (state == State.EMPTY) {
                    //purchase
                    add(createPurchaseButton()).expand().fillX();
                    //ad
                    AdRefillController adController = context.findManager(AdRefillController.class);
                    // The ad button is added only when the ad refill controller allows it for this
                    // type, so the purchase button may stand alone.
                    if (adController.isAdsRefillEnabled(currencyType)) {
                        add(createWatchAdButton()).width(284).fillX();
                    }
                }
                else {
                    TextButton button = PopupButton.create(PopupButton.PopupButtonType.FULL, Strings.close);
                    button.a((Actor.a) () -> {
                        popup.close();
                    });
                    add(button).expandX().fillX();
                }
            }
        });
    }

}
