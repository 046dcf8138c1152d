/*
 * Builds the gold tab of the cash shop as one scroll area made of sections for bonuses, gold
 * regen, sale banners, free-gold offers and gold packages. buildContent adds these sections either
 * in a fixed default order or in the order given by the manager's product ids. Each section table
 * is kept in a field so attachListener can later clear it, refill it with builders wired to the
 * purchase screen, and re-add the sections to scrollTable in product-id order. The builders share
 * the overlays map, the offers, banners and bonusWidgets arrays, and freeMap, which maps each free
 * offer type to its button. Layout tweaks and hooks come from a LayoutConfig read from the app
 * configs.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.assets.AssetBundle;
import com.quaderio.currency.PurchasesConfig;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.purchasing.cashshop.Bonus;
import com.quaderio.ui.purchasing.cashshop.FreeGoldBanner;
import com.quaderio.ui.purchasing.cashshop.Sale;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.vw.api.Reward;

public class GoldPurchaseScreen extends AbstractOfferLayout {
    /**
     * Each of these is null until its section has been built, and attachListener rebuilds only the
     * non-null ones.
     */
    private LayoutTable bonusTable, freeOfferTable, offersTable, salesTable, scrollTable;
    private SalePopupContent banner;
    private LayoutTable regenTable;
    private final Array<SalePopupContent> banners;
    private final Array<BonusWidget> bonusWidgets;
    private TextButton nuggetsButton;
    private final boolean offersEnabled;
    private final String priceSuffix;
    private final PurchasesConfig config;
    /**
     * Refilled by each createExtraContent call, with one free-offer button per offer type.
     */
    private final ObjectMap<String, Button> freeMap = new ObjectMap<>();
    private final LayoutConfig layoutConfig = Preconditions.c(App.getConfigs().getValue("screens.gold.purchase.layout.config"));

    /**
     * A package-visible static entry point, so LayoutConfig can use the divider as its default
     * bonusDivider method reference.
     */
    static void addCenteredStatic(LayoutTable table) {
        addCentered(table);
    }

    private static void addCentered(LayoutTable table) {
        // The white divider gets 20 of vertical padding and -40 on each side, so it reaches 40
        // past the cell's left and right edges.
        WidgetUtils.addWhiteDivider(table).pad(20, -40, 20, -40);
    }

    public GoldPurchaseScreen(final PurchasesConfig config, final CashShopView manager) {
        // layoutConfig is already set here because field initializers run before the constructor
        // body.
        Task.Functions.run(layoutConfig.onCreate);
        offers = new Array<>();
        banners = new Array<>();
        bonusWidgets = new Array<>();
        this.offersEnabled = config.isOfferwall();
        this.priceSuffix = config.getPriceSuffix();

        this.manager = manager;
        this.config = config;
        // The nuggets button is built once here and exposed as the top-right actor.
        topRightActor = createNuggetsButton();
    }

    @Override
    public void load(final AssetBundle bundle) {
        super.load(bundle);
        bundle.add(Texture.class, "ui/rewards/gold.png", new TextureLoader());
        bundle.add(Texture.class, "ui/dailyRewards/timer.png", new TextureLoader());
        bundle.add(Texture.class, "ui/rewards/gift.png", new TextureLoader());
        bundle.add(Texture.class, "ui/cashshop/offerBanner.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/shadowUp.png", new TextureLoader());
        // The config's loadAssets hook runs after the fixed textures are queued.
        Task.Functions.accept(layoutConfig.loadAssets, bundle);
        // Remote images are queued during loading: the background and top image of each sale, the
        // icon of each gold package, and each bonus icon, with every URL passed through
        // DisplayFormatter.format first.
        for (final Sale sale : manager.getSales()) {
            bundle.add(RemoteImage.defaultTextureRequest(DisplayFormatter.format(sale.backgroundUrl)));
            bundle.add(RemoteImage.defaultTextureRequest(DisplayFormatter.format(sale.topUrl)));
        }
        for (final PurchasesConfig.CurrencyPackage cp : manager.getGoldPackages()) {
            // Only GoldPackage entries carry an icon URL, so other package types queue nothing
            // here.
            if (cp instanceof PurchasesConfig.GoldPackage) {
                final PurchasesConfig.GoldPackage gp = (PurchasesConfig.GoldPackage) cp;
                bundle.add(RemoteImage.defaultTextureRequest(DisplayFormatter.format(gp.getIconUrl())));
            }
        }
        for (final Bonus bonus : manager.getBonuses()) {
            bundle.add(RemoteImage.defaultTextureRequest(DisplayFormatter.format(bonus.icon)));
        }
    }

    public Array<BonusWidget> getBonusWidgets() {
        return bonusWidgets;
    }

    public ObjectMap<String, Button> getFreeMap() {
        return freeMap;
    }

    @Override
    public void buildContent(final LayoutTable currencyTable, final LayoutTable scrollContainer) {
        final Reward reward = new Reward();
        reward.type = "gold";
        reward.id = "gold";
        final ScrollContainer scrollPane = new ScrollContainer(scrollTable = new LayoutTable() {
            {
                defaults().fill().expand();
                // No product ids configured: use the default section order
                if (manager.getProductIds() == null || manager.getProductIds().size <= 0) {
                    // Default order is bonuses, regen, sales, free offers, then gold packages,
                    // with each section on its own row.
                    add(bonusTable = createBonusTable()).pad(0, 0, 0, 0).row();
                    add(regenTable = createRegenTable()).row();
                    add(salesTable = createSalesTable((PurchaseButtonBinder) null)).pad(0, 0, 5, 0).row();
                    // Calls the outer createExtraContent for the free-gold section, not this
                    // table's builder.
                    add(freeOfferTable = GoldPurchaseScreen.this.createExtraContent()).pad(5, 0, 0, 0).fill().expand().row();
                    add(offersTable = createOffersTable(null));
                } else
                for (final String id : manager.getProductIds()) {
                    switch (id) {
                        case "dollars_to_gold":
                            add(offersTable = createOffersTable(null));
                            break;
                        case "gold_regen":
                            add(regenTable = createRegenTable()).fill().expand();
                            break;
                        case "bonuses":
                            add(bonusTable = createBonusTable()).pad(0, 0, 0, 0);
                            break;
                        case "sales":
                            add(salesTable = createSalesTable((PurchaseButtonBinder) null)).pad(0, 0, 10, 0);
                            break;
                        case "free":
                            add(freeOfferTable = GoldPurchaseScreen.this.createExtraContent()).pad(5, 0, 0, 0).fill().expand();
                            break;
                        default:
                            break;
                    }
                    row();
                }
            }
        });
        // Spacing is applied after the anonymous table has built its rows, and attachListener sets
        // it again after clearing.
        scrollTable.space(14);


        // Here the shadow drawable is set as the scroll style's background.
        scrollPane.getStyle().background = skin.getDrawable("scrollShadow");
        scrollPane.setScrollBar(SkinAssets.scrollBar);
        scrollContainer.add(scrollPane).center().expand();
    }

    protected LayoutTable createBonusTable() {
        return new LayoutTable() {
            {
                // Clearing first keeps getBonusWidgets in step with the latest build, because
                // attachListener calls this builder again.
                bonusWidgets.clear();
                for (int i = 0; i < manager.getBonuses().size; i++) {
                    final BonusWidget bonusTab = new BonusWidget(manager.getBonuses().get(i));
                    bonusWidgets.add(bonusTab);
                    add(bonusTab).fill().expand().pad(-8, 20, 0, 20).minWidth(110);
                    row();
                    // The divider hook runs after every bonus, including the last one, so N
                    // bonuses get N dividers.
                    Task.Functions.accept(layoutConfig.bonusDivider, this);
                    row();
                }
            }
        };
    }

    protected LayoutTable createOffersTable(final CashShopPurchaseScreen m) {
        // Overlays are created lazily and otherwise cleared before the gold offers register their
        // popups in them.
        if (overlays == null) {
            overlays = new ObjectMap<>();
        } else {
            overlays.clear();
        }
        return new LayoutTable() {
            {
                final Array<PurchasesConfig.CurrencyPackage> currencyPackages = manager.getGoldPackages();
                for (int i = 0; i < currencyPackages.size; i++) {
                    // Every entry in getGoldPackages must be a GoldPackage, or this cast throws
                    // ClassCastException.
                    final PurchasesConfig.GoldPackage gp = (PurchasesConfig.GoldPackage) currencyPackages.get(i);
                    final SaleOfferFactory offer = new SaleOfferFactory(overlays, gp, new RemoteImage(gp.getIconUrl()));
                    // The first build passes null, so offers have no listener until attachListener
                    // rebuilds them with the purchase screen.
                    if (m != null) {
                        offer.setListener(m);
                    }
                    add(offer.getPopup()).center().expand().row();
                    offers.add(offer);
                    if (i < currencyPackages.size - 1) {
                        addSpacer().height(30).fill().expand().row();
                    }
                }
            }
        };
    }

    protected LayoutTable createSalesTable(final PurchaseButtonBinder m) {
        return new LayoutTable() {
            {
                banners.clear();
                for (int i = 0; i < manager.getSales().size; i++) {
                    // The banner field is overwritten on each pass, so afterwards it holds the
                    // last sale's banner.
                    banner = new SalePopupContent(manager.getSales().get(i), false);
                    add(banner).fill().expand().padBottom(20);
                    // Each sale's buy button is mapped to its buy container in the shared overlays
                    // map.
                    overlays.put(banner.getBuyButton(), banner.getBuyContainer());
                    if (m != null) {
                        banner.setListener(m);
                    }
                    row();
                    banners.add(banner);
                }
                row();
                addSpacer().padBottom(10);
            }
        };
    }

    @Override
    LayoutTable createExtraContent() {
        // Clearing first removes buttons left over from an earlier build.
        freeMap.clear();
        return new LayoutTable() {
            {
                defaults().fill().expand();
                for (int i = 0; i < manager.getFreeGoldBanners().size; i++) {
                    final FreeGoldBanner m = manager.getFreeGoldBanners().get(i);
                    final Stack stack = new Stack();
                    // The ribbon appears only for non-empty banner text: a red-tinted offerBanner
                    // image with the text label stacked on top.
                    if (m.banner != null && m.banner.length() > 0) {
                        stack.e(new LayoutTable() {
                            {
                                final ImageWidget i = new ImageWidget(SkinAssets.loadDrawable("ui/cashshop/offerBanner.png"));
                                add(i).center().expand().right().grow().width(183).height(46).padTop(-5).padLeft(-10);
                                i.setColor(0.9098039F, 0.1882353F, 0.15294118F, 1.0F);
                            }
                        });
                        stack.e(new LayoutTable() {
                            {
                                final Label l = new Label(m.banner, SkinAssets.labelStyles.smallBoldGrayLabel, NewFontRenderer.Fitting.FIT);
                                l.setAlign(TextAlign.CENTER);
                                add(l).center().expand().right().grow().width(143).height(46).padLeft(-16).padTop(10);
                            }
                        });
                    }
                    // The factory supplies the remote icon as the banner, the offer icon plus
                    // optional orange text as the price area, and a free-style button, and the
                    // stack holding any ribbon is passed alongside the widget.
                    add(new GoldPurchaseWidget(new GoldPurchaseWidget.GoldPurchaseCellFactory() {
                        @Override
                        public Actor createBanner(final GoldPurchaseWidget.GoldPurchaseConfig a) {
                            return new RemoteImage(m.iconUrl);
                        }

                        @Override
                        public Actor createPriceLabel(final GoldPurchaseWidget.GoldPurchaseConfig a) {
                            return new LayoutTable() {
                                {
                                    defaults().fill().expand();
                                    add(new RemoteImage(m.offerIconUrl)).fillY().row();
                                    if (m.offerText != null && m.offerText.length() > 0) {
                                        final Label l = new Label(m.offerText, SkinAssets.labelStyles.smallOrangeLabel, NewFontRenderer.Fitting.FIT);
                                        l.setAlign(TextAlign.CENTER);
                                        add(l).pad(10, 20, 0, 20).grow();
                                    }
                                }
                            };
                        }

                        @Override
                        public Button createBuyButton(final GoldPurchaseWidget.GoldPurchaseConfig a) {
                            final TextButton b = new TextButton(m.buttonText, layoutConfig.freeButtonStyle);
                            // Buttons are keyed by offerType, so two free offers with the same
                            // type leave only the later button in freeMap.
                            freeMap.put(m.offerType, b);
                            return b;
                        }
                    }, null), stack).center().expand().row();

                }
            }
        };
    }

    Button getNuggetsButton() {
        return nuggetsButton;
    }

    @Override
    void attachListener(final CashShopPurchaseScreen screen) {
        // The new content is nested inside the existing section table, so the field keeps pointing
        // at the same table object that gets re-added below.
        if (offersTable != null) {
            offersTable.clear();
            offersTable.add(createOffersTable(screen)).fill().expand();
        }

        if (salesTable != null) {
            salesTable.clear();
            // The screen is cast to PurchaseButtonBinder, so it must implement that type.
            salesTable.add(createSalesTable((PurchaseButtonBinder) screen)).pad(0, 0, 5, 0).fill().expand();
        }

        if (freeOfferTable != null) {
            freeOfferTable.clear();
            freeOfferTable.add(createExtraContent()).pad(5, 0, 0, 0).fill().expand();
        }

        if (bonusTable != null) {
            bonusTable.clear();
            bonusTable.add(createBonusTable()).fill().expand();
        }

        // Clearing the scroll table detaches all sections, which is why spacing and defaults are
        // restored and the sections re-added afterwards.
        if (scrollTable != null) {
            scrollTable.clear();
            scrollTable.space(14);
            scrollTable.defaults().fill().expand();
        }

        if (regenTable != null) {
            regenTable.clear();
            regenTable.add(createRegenTable());
        }

        // One section per product id, each on its own row.
        for (final String id : manager.getProductIds()) {
            switch (id) {
                case "dollars_to_gold":
                    scrollTable.add(offersTable).fill().expand();
                    break;
                case "gold_regen":
                    scrollTable.add(regenTable).fill().expand();
                    break;
                case "bonuses":
                    scrollTable.add(bonusTable).fill().expand();
                    break;
                case "sales":
                    scrollTable.add(salesTable).fill().expand();
                    break;
                case "free":
                    scrollTable.add(freeOfferTable).fill().expand();
                    break;
            }
            scrollTable.row();
        }
    }

    /**
     * The regen section is currently an empty table.
     */
    private LayoutTable createRegenTable() {
        return new LayoutTable();
    }

    private Actor createNuggetsButton() {
        // The background drawables are nulled so only the text shows, and the font is replaced
        // with the large bold font at size 42.
        layoutConfig.nuggetsButtonStyle.up = null;
        layoutConfig.nuggetsButtonStyle.down = null;
        layoutConfig.nuggetsButtonStyle.disabled = null;
        layoutConfig.nuggetsButtonStyle.font = new Font(SkinAssets.fonts.largeBoldFont.font, 42);
        nuggetsButton = new TextButton(layoutConfig.nuggetsButtonText, layoutConfig.nuggetsButtonStyle);
        return nuggetsButton;
    }

    /**
     * These are overridable layout values and hooks for the gold tab, with skin-based defaults.
     */
    public static class LayoutConfig {
        public Task.Consumer1<AssetBundle> loadAssets;
        public Task onCreate;
        public Task.Consumer1<LayoutTable> bonusDivider = GoldPurchaseScreen::addCenteredStatic;
        public int spacing = 33;
        public TextButton.TextButtonStyle freeButtonStyle = SkinAssets.textButtonStyles.orangeStyle;
        public Drawable background = SkinAssets.tint(SkinAssets.white, SkinAssets.colors.orangeColor);
        /**
         * This is a copy of the shared skin style, so createNuggetsButton's edits change only this
         * instance.
         */
        public TextButton.TextButtonStyle nuggetsButtonStyle = new TextButton.TextButtonStyle(SkinAssets.textButtonStyles.mediumBoldOrangeStyle);
        public LabelStyle labelStyle = SkinAssets.labelStyles.smallOrangeLabel;
        public String nuggetsButtonText = Strings.nuggetsButtonText;
    }
}
