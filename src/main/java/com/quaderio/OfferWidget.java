/*
 * A store cell for one OfferPackage. It shows a background image with a title and subtitle, an
 * optional countdown to the offer's expiration, and a bottom row with a details button and, for
 * offers without a detailId, a buy button. The buy button shows either a localized billing price
 * or the offer's own price. Clicks go to an OfferPurchaseListener: buy calls purchaseOffer, and
 * details opens a generator or trader list screen for a known detailId, or calls showSale
 * otherwise. When the countdown finishes, the bottom row is reworked to show a label in place of
 * its buttons. Styles come from the "offer.widget" manager at construction.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.popups.sale.DanceSalePopupData;
import com.quaderio.ui.purchasing.cashshop.OfferPackage;
import com.quaderio.ui.purchasing.cashshop.ui.CashShopScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.util.Direction;
import com.quaderio.util.TimeUtils;

/**
 * This class is the root layout for an offeringCell
 *
 */
public class OfferWidget extends StoreItemWidget<OfferPackage> {
    private Button detailButton;
    private TextButton buyButton;
    private Table contentRoot;
    /**
     * Receives the buy and sale clicks; the two-argument store constructor passes a listener that
     * does nothing.
     */
    private final OfferPurchaseListener callback;
    private OfferPackage offer;
    private OfferWidgetStyle styles;

    public OfferWidget(OfferPackage offer, OfferPurchaseListener listener) {
        super(offer);
        this.callback = listener;
        this.offer = offer;
        // Fetched in the constructor, because buildContent reads these styles for every label and
        // button.
        this.styles = App.getManagers().call("offer.widget");
    }

    /**
     * The store's form: the widget holds its content, and a click on it reaches the section's
     * listener, so its own buttons hand nothing on.
     */
    public OfferWidget(App context, OfferPackage offer) {
        // The call goes through the other constructor first, so the styles are set before
        // buildContent runs on the next line.
        this(offer, new OfferPurchaseListener() {
            @Override
            public void purchaseOffer(OfferPackage op, Button button) {
            }

            @Override
            public void showSale(DanceSalePopupData data) {
            }
        });
        // Only this constructor builds the content. With the listener constructor, the buttons and
        // contentRoot stay null until the caller runs buildContent, so getButton returns null and
        // setButtonsEnabled throws until then.
        e(buildContent()).c().f();
    }

    /**
     * Forwards to loadAssets, which queues the red timer texture used as the expiration timer's
     * background.
     */
    public static void preload(AssetBundle bundle) {
        loadAssets(bundle);
    }

    /** The button that buys the offer */
    public Button getButton() {
        return buyButton;
    }

    public static void loadAssets(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/crews/red_timer.png", new TextureLoader());
    }

    public Actor buildContent() {
        return new Table() {{
            e(new StackTable() {
                {
                    e(new Table() {
                        {
                            // The expiration timer is added only when a timestamp exists and is
                            // still in the future; the same test chooses the padding below.
                            if (offer.data.expiration != null && offer.data.expiration.isInFuture()) {
                                e(buildExpirationTimer(offer.data.expiration)).c().w().u();
                            }
                        }
                    });
                    e(new Table() {
                        {
                            StackTable bgTable = new StackTable();
                            bgTable.e(new Table() {
                                {
                                    CoverImage bg = new CoverImage(offer.bgUrl, true);
                                    bg.a(Scaling.fill);
                                    e(WidgetUtils.wrapCentered(bg)).e(220f).d().f();
                                }
                            });
                            bgTable.e(buildTitleBlock());
                            // For example, an expiration one hour ahead gives 40 and a passed or
                            // missing one gives 15.
                            e(bgTable).r((offer.data.expiration != null && offer.data.expiration.isInFuture()) ? 40f : 15f).c().f();
                        }
                    });
                }
            }).c().f().v();//gen the bg

            e(contentRoot = new Table() {
                //gen the content area
                {
                    // Both buttons are created before the click handlers below, which refer to
                    // them.
                    detailButton = new TextButton(Strings.aoP, OfferWidget.this.styles.detailButtonStyle);
                    buyButton = new TextButton("", OfferWidget.this.styles.buyButtonStyle);

                    // With iapCurrency set, the label is the billing manager's localized price for
                    // its android id and base price; otherwise it is the offer's own price.
                    if (offer.data.iapCurrency != null) {
                        com.quaderio.billing.BillingManager billingManager = App.getBillingManager();
                        buyButton.c(billingManager.getLocalizedPrice(offer.data.iapCurrency.androidId, offer.data.iapCurrency.price));
                    } else {
                        buyButton.c(offer.data.price);
                    }

                    // A detailId opens a detail screen; without one, the offer data goes to the
                    // listener as sale data.
                    detailButton.a(() -> {
                        if (offer.data.detailId != null) {
                            openScreenFor(offer.data.detailId);
                        } else {
                            callback.showSale(offer.data);
                        }
                    });

                    // The button itself is handed to the listener along with the offer.
                    buyButton.a(() -> callback.purchaseOffer(offer, buyButton));


                    // The "bottomcell" nine-patch from the UI atlas is given the style's
                    // background color.
                    NinePatchDrawable NPD = new NinePatchDrawable(UiAssets.getUiAtlas().a("bottomcell"));
                    NPD.a(OfferWidget.this.styles.backgroundColor);
                    a(NPD);
                    am().y().c().f().r(10);

                    e(detailButton).a(6, 20, 0, 10);
                    // Offers with a detailId show only the details button; their buy button is
                    // still created and priced but never added.
                    if (offer.data.detailId == null) {
                        e(buyButton).a(6, 10, 0, 20);
                    }
                }
            }).d().g().v();

        }};
    }

    /**
     * Title and subtitle are both left-aligned and wrap within their own widths.
     */
    private Actor buildTitleBlock() {
        return new Table() {
            {
                am().d().f().w().n(30);

                Label title = new Label(offer.title, styles.headerLabelStyle);
                Label subTitle = new Label(offer.subTitle, styles.subtitleLabelStyle);

                title.setAlign(TextAlign.LEFT);
                title.setWrap(true);
                subTitle.setAlign(TextAlign.LEFT);
                subTitle.setWrap(true);

                e(title).r(20).B(560).d().t().v();
                e(subTitle).t().B(360).v();

                ae().c();
            }
        };
    }

    /**
     * Switches both buttons together, including a buy button that was never added to the layout.
     */
    public void setButtonsEnabled(boolean enabled) {
        buyButton.f(enabled);
        detailButton.f(enabled);
    }

    /////////////////////   Private section   /////////////////////
    private void openScreenFor(String detailId) {
        BaseScreen screen;
        // Only "generators" and "traders" are known; any other id throws IllegalArgumentException
        // from inside the click handler, with the id as the message.
        switch (detailId) {
            case "generators":
                screen = App.getManagers().< BaseScreen >call("generators.list.screen");
                break;
            case "traders":
                screen = App.getManagers().< BaseScreen >call("trader.list.screen");
                break;
            default:
                throw new IllegalArgumentException(detailId);
        }
        // The open cash shop screen serves as both the from-screen and the source of the slide,
        // which moves in from the left.
        BaseScreen current = App.getStageManager().findScreenOfType(CashShopScreen.class);
        App.getStageManager().pushScreenWithTransition(current, screen, new SlideInFromScreenTransition(current, Direction.LEFT)).runSequence();
    }

    private Actor buildExpirationTimer(TimeUtils.Timestamp timestamp) {
        return new Table() {
            {
                a(Fonts.loadDrawable("ui/crews/red_timer.png"));
                am().m(45);
                e(new Image(Fonts.loadDrawable("ui/dailyRewards/timer.png"))).o(5).n(40).v(20);

                // When the countdown ends, the handler works on contentRoot and adds a centered
                // label with Strings.cOB, 70 high, in place of the buy row.
                CountdownLabel label = new CountdownLabel(timestamp, styles.timerLabelStyle, (finishedLabel, finishedTime) -> {
                    contentRoot.a();
                    contentRoot.e(new Label(TextFormatter.c(Strings.cOB), styles.titleLabelStyle) {
                        {
                            setAlign(TextAlign.CENTER);
                        }
                    }).e(70);
                });
                label.setFitting(NewFontRenderer.Fitting.FIT);
                e(label).B(75).r(2);
            }
        };
    }

    /**
     * Colors and label or button styles supplied by the manager; the title style is used for the
     * expiry label, and the header style for the offer title.
     */
    public static class OfferWidgetStyle {
        public Color backgroundColor;
        public Color highlightColor;
        public LabelStyle titleLabelStyle;
        public LabelStyle descriptionLabelStyle;
        public TextButton.TextButtonStyle detailButtonStyle;
        public TextButton.TextButtonStyle buyButtonStyle;
        public LabelStyle headerLabelStyle;
        public LabelStyle subtitleLabelStyle;
        public LabelStyle expiryLabelStyle;
        public LabelStyle timerLabelStyle;
    }
}
