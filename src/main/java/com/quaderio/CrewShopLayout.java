/*
 * Builds the crew shop view from the crew's CrewShop data. It has three stacked parts: a currency
 * bar for loyalty points and refresh tokens, a scrollable list of offer rows, and a refresh panel
 * with a countdown and a refresh SpendButton. updateShop rebuilds the refresh title and the offer
 * list when new shop data arrives. Clicks on offer buttons go through shopListener, which the
 * presenter sets. createRefreshPanel and createItemsPanel assign refreshTitle, refreshButton and
 * itemsTable, so update methods must not run before buildContent.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.Crew;
import com.quaderio.crews.CrewLevel;
import com.quaderio.crews.CrewShop;
import com.quaderio.currency.Currency;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.widget.SpendButton;
import com.quaderio.ui.widgets.CountdownLabel;

import java.util.ArrayList;
import java.util.List;

public class CrewShopLayout extends BaseLayout {
    //Exposed components
    Actor loyaltyIcon;
    SpendButton refreshButton;
    Actor refreshIcon;
    Actor refreshPane;
    private LayoutTable refreshTitle;
    private LayoutTable itemsTable;

    /**
     * Both currency types are resolved by id and reused by the currency bar and by the presenter's
     * currency popups.
     */
    final Currency.CurrencyType loyaltyType = Currency.CurrencyType.fromId("loyalty_points");
    final Currency.CurrencyType refreshType = Currency.CurrencyType.fromId("refresh_tokens");

    final Crew crew;
    /**
     * Read at click time, so the listener may be set after the rows are built; while it is null,
     * offer clicks do nothing.
     */
    Task.Consumer1<OfferHolder> shopListener;
    /**
     * Rebuilt on every updateItems, so it only ever holds the spend buttons of the rows on screen.
     */
    List<Button> offerButtons = new ArrayList<>();

    /**
     * Looked up in a field initializer, so the named entry must exist when the layout is
     * constructed; the null check fails construction otherwise.
     */
    private final CrewShopLayout.CrewShopLayoutConfig layoutConfig = Preconditions.checkNotNull(App.getNamedEntries().getByName("screen.crew.shop.layout"));

    public CrewShopLayout(Crew crew) {
        this.crew = crew;
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        bundle.add(Texture.class, "ui/crews/shopLock.png", new TextureLoader());
        bundle.add(Texture.class, "ui/crews/info.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/shadowUp.png", new TextureLoader());
    }

    public void updateShop(CrewShop shop) {
        updateRefreshTitle(shop);
        updateItems(shop);
    }

    @Override
    public void buildContent(LayoutTable exposed, LayoutTable layout) {
        // The spacing value keeps the next row apart from the currency bar.
        layout.add(createCurrencyBar()).spaceBottom(layoutConfig.currencyBarSpacing).expandY().fill();
        layout.row();

        layout.add(createItemsPanel()).expandX().fill();
        layout.row();

        layout.add(refreshPane = createRefreshPanel()).expandY().fill();
    }

    void updateRefreshButton() {
        // The cost is recomputed from the crew's current shop, so after a refresh or when the
        // timer ends the button shows the new price. Orange style is applied every time.
        SpendButton.SpendButtonConfig orange = refreshCost(crew.get(CrewShop.class));
        orange.styleType = SpendButton.SpendButtonStyle.ORANGE;
        refreshButton.setConfig(orange);
    }

    private CountdownLabel.FinishListener createCountdownListener() {
        // When the refresh timer ends, the button and title are rebuilt, which switches them to
        // the free-refresh state.
        return (obj, time) -> {
            updateRefreshButton();
            updateRefreshTitle(crew.get(CrewShop.class));
        };
    }

    private Actor createOfferRow(final CrewShop.OfferInfo offer) {
        final LayoutTable content = new LayoutTable();

        Actor infoIcon = new ImageWidget(SkinAssets.loadDrawable("ui/crews/info.png"));
        final Actor thumb = new RewardBuilder(offer.reward).setPadding(layoutConfig.rewardPadding).build();
        // The first row holds a tinted border image, the reward thumbnail and, if the config
        // allows, the info icon.
        content.addAll(new Actor[]{new ImageWidget(SkinAssets.tint(SkinAssets.border4, layoutConfig.offerBorderColor)), new LayoutTable() {
            {
                add(thumb).padTop(layoutConfig.offerTextPadTop);
            }
        }, new LayoutTable() {
            {
                if (layoutConfig.showInfoIcon) {
                    add(infoIcon).expandX().left().fillY().padRight(30).pad(-10, 0, 0, -10);
                }
            }
        }}).padTop(layoutConfig.offerPadTop).spaceBottom(10);

        // The second row stacks the reward name above the status text: either the unlock level or
        // the purchase count.
        content.add(new LayoutTable() {
            {
                defaults().pad(10);
                add(new RewardBuilder(offer.reward).setContentType(RewardBuilder.Type.NAME).setLabelStyle(layoutConfig.offerNameStyle).build()).expandX().top().padLeft(layoutConfig.nameRowPadding);
                row();
                add(new Label(offerCostText(offer), layoutConfig.offerStatusStyle)).expandX().top().left();
            }
        }).expandX().left().top().pad(40, layoutConfig.offerInnerPad, 0, 10);

        final Actor actionButton;
        // Three outcomes: an offer above the crew's level shows a lock image; a positive `at`
        // shows a spend button wired to shopListener; anything else shows a disabled "purchased"
        // button. Example: at = 0 and not locked gives "purchased".
        if (isOfferLocked(offer)) {
            actionButton = new ImageWidget(SkinAssets.loadDrawable("ui/crews/shopLock.png"), Scaling.none);
        } else if (offer.at > 0) {
            SpendButton.SpendButtonConfig config = new SpendButton.SpendButtonConfig(offer.costType, "", offer.costAmount);
            config.style = layoutConfig.offerButtonStyle;
            final SpendButton button = new SpendButton(config);
            offerButtons.add(button);
            // Pairs the offer with its button, so the listener can animate and press the exact
            // button that was clicked.
            final OfferHolder offerHolder = new OfferHolder(offer, button);
            button.addListener(new ClickListener() {
                @Override
                public void onClick() {
                    if (shopListener != null) {
                        shopListener.accept(offerHolder);
                    }
                }
            });
            actionButton = button;
        } else {
            final TextButton purchased = new TextButton(Strings.purchased, layoutConfig.offerButtonStyle);
            purchased.setDisabled(true);
            actionButton = purchased;
        }
        content.add(actionButton).size(layoutConfig.offerWidth, layoutConfig.offerHeight).padTop(20);
        return content;
    }

    private Actor createRefreshPanel() {
        final CrewShop shop = crew.get(CrewShop.class);

        // Container for refresh group
        final LayoutTable body = new LayoutTable();

        // Add countdown timer Actor
        body.add(refreshTitle = new LayoutTable()).expandY().top().pad(20, 20, 0, 0);

        // Must run after refreshTitle is assigned on the line above, since updateRefreshTitle
        // clears and fills it.
        updateRefreshTitle(shop);

        body.row();

        //Description
        Label description = new Label(Strings.refreshDescription, layoutConfig.refreshDescriptionStyle);
        description.setWrap(true);
        // maxWidth keeps the wrapped description from widening the panel beyond 340.
        body.add(description).expandY().fillX().top().pad(10, 20, 20, 20).maxWidth(340);

        // Container for content
        LayoutTable content = new LayoutTable();
        // The shadow image spans both columns, covering the body and the refresh button below it.
        content.add(new ImageWidget(SkinAssets.loadDrawable("ui/common/shadowUp.png"))).expandY().fill().padLeft(-10).colspan(2);
        content.row();
        content.add(body).expandX().fill();

        // Add refresh button
        final SpendButton.SpendButtonConfig orange = refreshCost(shop);
        orange.styleType = SpendButton.SpendButtonStyle.ORANGE;

        refreshButton = new SpendButton(orange);
        content.add(refreshButton).size(layoutConfig.refreshButtonWidth, layoutConfig.refreshButtonHeight).padTop(layoutConfig.refreshButtonPadTop);

        return content;
    }

    private String offerCostText(CrewShop.OfferInfo offer) {
        // Example: locked = 5 with crew level 3 gives the "unlocks at level 5" text; otherwise the
        // text is built from `at` and `max`.
        if (isOfferLocked(offer)) {
            return Strings.unlocksAtLevel(offer.locked);
        }

        return Strings.purchaseCount(offer.at, offer.max);
    }

    private Actor createItemsPanel() {
        itemsTable = new LayoutTable();

        // itemsTable must exist before updateItems runs, because updateItems clears and fills it.
        updateItems(crew.get(CrewShop.class));
        ScrollContainer panel = new ScrollContainer(itemsTable);
        panel.setShadow(skin.getShadow("scrollShadow"));
        return panel;
    }

    private Actor createCurrencyBar() {
        return new LayoutTable() {
            {
                LayoutTable currenciesPaddingWrapper = new LayoutTable();
                currenciesPaddingWrapper.defaults().pad(10);

                currenciesPaddingWrapper.add(new Label(Strings.currencies, layoutConfig.currencyLabelStyle));

                ImageWidget loyalty = new ImageWidget(UiAssets.getUiRegion(CurrencyUtils.getCurrencyKey(loyaltyType)));
                loyalty.setScaling(Scaling.fit);
                // The icons are stored so the presenter can bind their clicks to currency popups.
                loyaltyIcon = loyalty;
                // The subscribed labels keep the displayed amounts up to date without this layout
                // redrawing them.
                SubscribedCurrencyLabel loyaltyActor = new SubscribedCurrencyLabel(loyaltyType, layoutConfig.currencyLabelStyle);
                final Actor loyaltyCurrency = CurrencyUtils.createPressableRow(loyalty, loyaltyActor);
                currenciesPaddingWrapper.add(loyaltyCurrency);

                ImageWidget refreshCurrency = new ImageWidget(UiAssets.getUiRegion(CurrencyUtils.getCurrencyKey(refreshType)));
                refreshIcon = refreshCurrency;
                SubscribedCurrencyLabel labelActor = new SubscribedCurrencyLabel(refreshType, layoutConfig.currencyLabelStyle);
                final Actor refreshRow = CurrencyUtils.createPressableRow(refreshCurrency, labelActor);
                currenciesPaddingWrapper.add(refreshRow);

                add(currenciesPaddingWrapper).expandX();
                row();
                if (layoutConfig.showDivider) {
                    add(new Divider(2, SkinAssets.tint(SkinAssets.white, SkinAssets.Colors.gray241Color))).expandY().fill().endRow();
                }
            }
        };
    }

    private boolean isOfferLocked(CrewShop.OfferInfo offer) {
        // A lock value of zero or less means no lock. A missing CrewLevel also counts as unlocked.
        // The comparison is strict: locked = 5 with crew level 5 is unlocked, while level 4 is
        // locked.
        if (offer.locked > 0) {
            final CrewLevel crewLevel = crew.get(CrewLevel.class);
            if (crewLevel != null && offer.locked > crewLevel.level) {
                return true;
            }
        }
        return false;
    }

    private SpendButton.SpendButtonConfig refreshCost(CrewShop shop) {
        // A zero cost gives a null currency type, so the button shows a plain "refresh" with no
        // price. Example: getActiveCost() = 0 gives type null; 20 keeps the shop's cost type.
        final int remaining = shop.refresh.getActiveCost();
        final Currency.CurrencyType type = remaining == 0 ? null : shop.refresh.costType;
        SpendButton.SpendButtonConfig config = new SpendButton.SpendButtonConfig(type, Strings.refresh, remaining);
        // The config style is only applied when one is set; otherwise the SpendButtonConfig
        // default stays.
        if (layoutConfig.refreshButtonStyle != null) {
            config.style = layoutConfig.refreshButtonStyle;
        }
        return config;
    }

    private void updateRefreshTitle(CrewShop shop) {
        refreshTitle.clear();
        // A running timer means the next refresh costs currency, so a countdown is shown, with the
        // time wrapped in pink markup inside the refreshIn text. A stopped timer shows the
        // free-refresh label.
        if (shop.refresh.seconds.isRunning()) {
            final CountdownLabel countdown = new CountdownLabel(shop.refresh.seconds, layoutConfig.countdownStyle, createCountdownListener());
            countdown.setTextTransformer(s -> Strings.refreshIn(String.format("{pink|%s}", s)));
            countdown.setFitting(NewFontRenderer.Fitting.FIT);
            refreshTitle.add(countdown);
        } else {
            refreshTitle.add(new Label(Strings.freeRefresh, layoutConfig.refreshEmptyStyle));
        }
    }

    private void updateItems(CrewShop shop) {
        itemsTable.clear();
        offerButtons.clear();
        // A null shop, null offer list or empty list shows the no-offers label and leaves
        // offerButtons empty.
        if (shop == null || shop.offers == null || shop.offers.size <= 0) {
            itemsTable.add(new Label(Strings.noOffers, layoutConfig.emptyLabelStyle));
            return;
        }

        for (CrewShop.OfferInfo offer : shop.offers) {
            // The decorator runs before each row and once after the last, so with the default
            // divider every offer sits between two dividers. The final spacer takes the leftover
            // width.
            layoutConfig.itemsDecorator.accept(itemsTable);
            itemsTable.add(createOfferRow(offer)).expandY().fill().endRow();
            itemsTable.row();
        }

        layoutConfig.itemsDecorator.accept(itemsTable);
        itemsTable.addSpacer().expandX().fill();
    }

    /**
     * Carries one offer and its button from the layout to shopListener.
     */
    static class OfferHolder {
        Button button;
        CrewShop.OfferInfo offer;

        public OfferHolder(CrewShop.OfferInfo offer, Button button) {
            this.button = button;
            this.offer = offer;
        }
    }

    /**
     * Default sizes, paddings, styles and the divider decorator for the shop view; a null
     * refreshButtonStyle keeps the spend button's default style.
     */
    public static class CrewShopLayoutConfig {
        public TextButton.TextButtonStyle refreshButtonStyle;
        public boolean showDivider = true;
        public int rewardPadding = 50;
        public int offerPadTop = 20;
        public int nameRowPadding = 0;
        public LabelStyle emptyLabelStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;
        public int refreshButtonHeight = 70;
        public int refreshButtonPadTop = 20;
        public int refreshButtonWidth = 220;
        public float offerHeight = 70;
        public int offerWidth = 200;
        public int offerTextPadTop = 15;
        public Task.Consumer1<LayoutTable> itemsDecorator = t -> {
            t.add(new Divider(2, SkinAssets.tint(SkinAssets.white, SkinAssets.Colors.gray241Color))).expandY().fill().endRow();
        };
        public LabelStyle offerStatusStyle = SkinAssets.LabelStyles.smallBoldGrayLabel;
        public LabelStyle offerNameStyle = SkinAssets.LabelStyles.smallMediumBoldGrayLabel;
        public Color offerBorderColor = SkinAssets.Colors.gray230Color;
        public LabelStyle refreshDescriptionStyle = SkinAssets.LabelStyles.smallGrayLabel;
        public LabelStyle refreshEmptyStyle = new LabelStyle(new Font(SkinAssets.Fonts.smallBoldFont.font, 28), SkinAssets.Colors.gray149Color);
        public LabelStyle countdownStyle = new LabelStyle(new Font(SkinAssets.Fonts.smallBoldFont.font, 28), SkinAssets.Colors.gray149Color);
        public TextButton.TextButtonStyle offerButtonStyle = SkinAssets.TextButtonStyles.largeBoldGrayStyle;
        public boolean showInfoIcon = true;
        public LabelStyle currencyLabelStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;
        public int currencyBarSpacing = 64;
        public int offerInnerPad = 10;
    }
}
