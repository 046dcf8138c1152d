/*
 * Lays out the cash shop as a header with a close button above a tab bar, with one tab per
 * CurrencyOfferItem in entries. Tab content is styled by a LayoutConfig that the router supplies
 * when the layout is constructed. CashShopTab gives each tab a fixed slot and shifts it down by
 * the number of optional tabs (offers and chips) that are absent, so a tab can be selected the
 * same way whichever of them exist. Until createTabGroup builds the grid, selecting a tab only
 * records the default.
 */
package com.quaderio.ui.purchasing.cashshop.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.App;
import com.quaderio.CashShopData;
import com.quaderio.CashShopGridLayout;
import com.quaderio.SubscribedCurrencyLabel;
import com.quaderio.CurrencyOfferItem;
import com.quaderio.Fonts;
import com.quaderio.ImageWidget;
import com.quaderio.InboxEntry;
import com.quaderio.InboxTabScreenBase;
import com.quaderio.LayoutTable;
import com.quaderio.Stack;
import com.quaderio.TabbedPane;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;

public class CashShopTabLayout extends InboxTabScreenBase<CurrencyOfferItem> {
    /**
     * Null until createTabGroup runs; handleTabSelect uses this to decide between selecting a page
     * and only recording a default.
     */
    CashShopGridLayout tabs;
    /**
     * The router result is cast, so whatever answers "screen.cash.shop.tabs.config" must return a
     * LayoutConfig.
     */
    private final LayoutConfig layoutConfig;
    /**
     * Read by createTabGroup and getDefaultTabIndex, and replaced by handleTabSelect while tabs is
     * null.
     */
    private CashShopTab defaultTab;
    public ImageButton closeButton;

    public CashShopTabLayout(CashShopTab tab) {
        layoutConfig = (LayoutConfig) App.getRouter().call("screen.cash.shop.tabs.config");
        defaultTab = tab;
    }

    protected boolean handleTabSelect(int tabIndex) {
        if (tabs == null) {
            // tabIndex is an adjusted position; add back the current shift to get the raw number.
            defaultTab = CashShopTab.fromIndex(tabIndex + CashShopTab.ARENA_ENERGY.index - CashShopTab.ARENA_ENERGY.getTabPosition());
            return false;
        } else if (tabs.selectPage(tabIndex)) {
            onTabSelected(tabIndex);
            return true;
        }
        return false;
    }

    @Override
    protected TabbedPane.TabPage createTabButton(int i, Skin skin) {
        CurrencyOfferItem entry = entries.b(i);

        // Four variants per tab reach TabPage in plain, alternate, selected and selected-alternate
        // order. The two selected variants come out identical because createTabContent ignores
        // alternate when selected is true.
        final LayoutTable iconTable = createTabContent(entry.getText(), entry.getIconDrawable(), entry.label, false, false);
        final LayoutTable iconAltTable = createTabContent(entry.getText(), entry.getIconDrawable(), entry.label, false, true);
        final LayoutTable selectIconTable = createTabContent(entry.getText(), entry.getIconDrawable(), entry.label, true, false);
        final LayoutTable selectIconAltTable = createTabContent(entry.getText(), entry.getIconDrawable(), entry.label, true, true);

        return new TabbedPane.TabPage(i, iconTable, iconAltTable, selectIconTable, selectIconAltTable, entry);
    }

    @Override
    protected TabbedPane createTabGroup(Skin skin, TabbedPane.TabPage[] pages) {
        // Assigning tabs here switches handleTabSelect from recording a default to selecting
        // pages.
        tabs = new CashShopGridLayout(defaultTab.getTabPosition(), true, pages);
        return tabs;
    }

    @Override
    protected int getDefaultTabIndex() {
        return defaultTab.getTabPosition();
    }

    private LayoutTable createTabContent(final String text, final Drawable icon, final CurrencyOfferItem.CurrencyLabel currencyLabel, boolean selected, final boolean alternate) {
        return new LayoutTable() {
            {
                if (selected) {
                    LayoutTable tab = layoutConfig.createSelectedTab(icon, currencyLabel);
                    e(tab).c().f();
                } else {
                    e(layoutConfig.createTab(icon, currencyLabel, alternate)).c().f();
                }
            }
        };
    }

    @Override
    protected boolean hasTabBar() {
        return true;
    }

    @Override
    protected boolean hasHeader() {
        return true;
    }

    /** The header holds the close button above the tabs */
    @Override
    protected Actor createHeader(Skin skin, int tabIndex) {
        final LayoutTable header = new LayoutTable();
        // Each call creates a new close button and overwrites closeButton.
        header.e(closeButton = createDefaultCloseButton()).c().u();
        return header;
    }

    /**
     * Each constant's number is its slot when both optional tabs are shown; getTabPosition shifts
     * it down for any that are missing.
     */
    public enum CashShopTab {
        ARENA_ENERGY(5),
        CHIPS(1),
        ENERGY(4),
        PREMIUM(2),
        FREE(3),
        OFFERS(0);

        /**
         * Shift used when chips are off, before the special offer takes one away.
         */
        private final int EXTRA_TABS = 2;

        public static CashShopTab fromIndex(int i) {
            // Case 2 and any unlisted value, such as -1 or 6, fall through to PREMIUM.
            switch (i) {
                case 0:
                    return OFFERS;
                case 1:
                    return CHIPS;
                case 3:
                    return FREE;
                case 4:
                    return ENERGY;
                case 5:
                    return ARENA_ENERGY;
                default:
                    return PREMIUM;
            }
        }

        private int index;

        CashShopTab(int position) {
            index = position;
        }

        /**
         * Adjust the desired hardcoded index of the tab to account for the number of extra tabs
         * before it.
         */
        public int getTabPosition() {
            // Chips on and special offer on give a shift of 0; neither gives 2.
            int delta = App.getManager(CashShopData.class).isArenaBetActive() ? 1 : EXTRA_TABS;
            delta = App.getPurchasesConfig().isSpecialOffer() ? delta - 1 : delta;
            // Clamping keeps positions non-negative. Example with a shift of 2: OFFERS gives 0 and
            // CHIPS gives max(0, -1) = 0, the same slot as PREMIUM, and neither tab is built in
            // that state.
            return Math.max(0, index - delta);
        }
    }

    /**
     * Public colors, backgrounds, label styles and price affixes read by the two tab builders.
     */
    public static class LayoutConfig {
        public Color accentColor = Fonts.Colors.blueColor;
        public Drawable background = Fonts.tint(Fonts.white, Fonts.Colors.gray216Color);
        public Drawable selectedBackground = Fonts.white;
        public Color highlightColor;
        public LabelStyle mainLabelStyle = Fonts.LabelStyles.smallBoldBlueLabel;
        public LabelStyle subLabelStyle = Fonts.LabelStyles.smallBoldGrayLabel;
        public boolean showBorder = true;
        /**
         * The localized currency name plus this prefix, together with the matching suffix, is
         * passed to SubscribedCurrencyLabel. The plain pair serves selected tabs and the Alt pair
         * serves unselected ones.
         */
        public String pricePrefix = "\n(";
        public String pricePrefixAlt = "\n(";
        public String priceSuffix = ")";
        public String priceSuffixAlt = ")";

        /**
         * Builds a selected tab on selectedBackground: a stack holds an accent-tinted border table
         * and then the icon-and-label table, with a gray image created before and after the stack.
         */
        public LayoutTable createSelectedTab(final Drawable icon, final CurrencyOfferItem.CurrencyLabel currencyLabel) {
            return new LayoutTable() {
                {
                    a(selectedBackground);
                    Stack stack = new Stack();
                    LayoutTable borderTable = new LayoutTable() {
                        {
                            ImageWidget imageWidget = new ImageWidget(Fonts.tint(Fonts.white, accentColor));
                            e(imageWidget).c().w().g().e(7.0f).r(-2);
                        }
                    };
                    stack.e(borderTable);
                    final LayoutTable mainLabelTable = new LayoutTable() {
                        {
                            if (icon != null) {
                                e(new ImageWidget(icon, Scaling.none)).v();
                            }
                            Label label;

                            // A null currency type, as in CashShopScreen's special-offer entry,
                            // gives a plain Label of the entry's text; otherwise the label is a
                            // SubscribedCurrencyLabel for that currency.
                            if (currencyLabel.currencyType != null) {
                                String prefix = currencyLabel.currencyType.getLocalizedName() + pricePrefix;
                                label = new SubscribedCurrencyLabel(currencyLabel.currencyType, mainLabelStyle, false, prefix, priceSuffix);
                            } else {
                                label = new Label(currencyLabel.text, mainLabelStyle);
                            }

                            e(label).n(10).o(10).v();
                            label.setFitting(NewFontRenderer.Fitting.FIT);
                            label.setAlign(TextAlign.CENTER);
                        }
                    };

                    stack.e(mainLabelTable);
                    ImageWidget topImage = new ImageWidget(Fonts.tint(Fonts.white, Fonts.Colors.gray230Color));
                    e(topImage).e().f().B(2);
                    e(stack).c().f();
                    ImageWidget bottomImage = new ImageWidget(Fonts.tint(Fonts.white, Fonts.Colors.gray230Color));
                    e(bottomImage).e().f().B(2);
                }
            };
        }

        /**
         * isBatteryEnergy receives createTabContent's alternate flag: true picks mainLabelStyle
         * and false picks subLabelStyle.
         */
        public LayoutTable createTab(final Drawable icon, final CurrencyOfferItem.CurrencyLabel currencyLabel, final boolean isBatteryEnergy) {
            return new LayoutTable() {
                {
                    a(background);
                    Label mainLabel;
                    if (icon != null) {
                        e(new ImageWidget(icon, Scaling.none)).v();
                    }
                    if (currencyLabel.currencyType == null) {
                        mainLabel = new Label(currencyLabel.text, isBatteryEnergy ? mainLabelStyle : subLabelStyle);
                    } else {
                        String prefix = currencyLabel.currencyType.getLocalizedName() + pricePrefixAlt;
                        mainLabel = new SubscribedCurrencyLabel(currencyLabel.currencyType, isBatteryEnergy ? mainLabelStyle : subLabelStyle, false, prefix, priceSuffixAlt);
                    }
                    e(mainLabel).n(10).o(10);
                    mainLabel.setFitting(NewFontRenderer.Fitting.FIT);
                    mainLabel.setAlign(TextAlign.CENTER);
                }
            };
        }
    }
}
