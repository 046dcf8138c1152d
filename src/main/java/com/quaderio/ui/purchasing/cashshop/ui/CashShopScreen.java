/*
 * Builds the tabbed shop screen with one purchase entry per currency and sends cancellation back
 * to an optional energy callback. The constructor passes entries to the layout in a fixed order:
 * optional special offer, optional chips, then premium, free, energy and arena energy. This order
 * must match the slots CashShopTab.getTabPosition computes. onLayoutCreated wires the close button
 * and refreshes the CashShopView, and onCloseRequested clears the loading state it set. Closing
 * resolves any active pending purchase and cancels the callback unless onDone ran first.
 */
package com.quaderio.ui.purchasing.cashshop.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quaderio.App;
import com.quaderio.CashShopData;
import com.quaderio.CashShopPurchaseScreen;
import com.quaderio.CashShopView;
import com.quaderio.CurrencyOfferItem;
import com.quaderio.CurrencyPurchaseFlow;
import com.quaderio.EnergyActions;
import com.quaderio.EnergyPurchaseScreen;
import com.quaderio.OfferPurchaseScreen;
import com.quaderio.TrackingManager;
import com.quaderio.UiAssets;
import com.quaderio.currency.Currency;
import com.quaderio.currency.PurchasesConfig;
import com.quaderio.energy.EnergyConfig;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;

@ScreenAnnotations.Pausable
@ScreenAnnotations.Animated
@ScreenAnnotations.Standalone
@ScreenAnnotations.Layoutable
@ScreenAnnotations.InsertUtility
public class CashShopScreen extends LayoutScreen<CashShopTabLayout> {
    /**
     * Shop data source: its loaded state decides whether loading is shown, and it is refreshed
     * every time the layout is created.
     */
    private final CashShopView cashShopView;
    /**
     * When non-null, it is resolved by both close and createUtilityBar and exposed through
     * getActivePopup.
     */
    private CurrencyPurchaseFlow.PendingCurrencyPurchase activePopup;
    /**
     * May be null; cancelled on close unless onDone ran, and also handed to the chips screen and
     * both energy screens.
     */
    public EnergyActions.ActionHandler callback;
    private boolean handled = false;
    /**
     * Recorded by selectTabWithPopup even when the selection fails, and read back only through
     * getPendingPopup.
     */
    private CurrencyPurchaseFlow.PendingCurrencyPurchase pendingPopup;

    /**
     * @param callback can be null
     */
    public CashShopScreen(PurchasesConfig config, CashShopView listener, final EnergyActions.ActionHandler callback, EnergyConfig.EnergyUse energyUse, CashShopTabLayout.CashShopTab tab) {
        // The layout exists before any entry does, and its constructor fetches the tab styling
        // config from the router.
        super(new CashShopTabLayout(tab));
        this.callback = callback;

        // This label has no currency type and carries text instead, so the tab layout renders it
        // as a plain Label. The layout's slot math reads App.getPurchasesConfig(), so the passed
        // config must agree with it.
        if (config.isSpecialOffer()) {
            CurrencyOfferItem.CurrencyLabel specialOfferLabel = new CurrencyOfferItem.CurrencyLabel(null);
            specialOfferLabel.text = Strings.specialOffer;
            layout.entries.a(new CurrencyOfferItem(Strings.vb, "", new OfferPurchaseScreen(this, config, listener), new TextureRegionDrawable(UiAssets.getUiAtlas().f("utilityOffer")), specialOfferLabel));
        }

        // Shown only while the arena bet is active, the same condition getTabPosition uses, so tab
        // slots stay aligned with the entries.
        if (isChipsEnabled()) {
            layout.entries.a(new CurrencyOfferItem(Strings.vb, "", new CashShopPurchaseScreen(this, Currency.CurrencyType.CHIPS, config, listener, callback), new TextureRegionDrawable(UiAssets.getUiAtlas().f("utilityChips")), new CurrencyOfferItem.CurrencyLabel(Currency.CurrencyType.CHIPS)));
        }
        // Premium and free screens get a null callback, so only the chips screen and the two
        // energy screens can act on it.
        layout.entries.a(new CurrencyOfferItem(Strings.vb, "", new CashShopPurchaseScreen(this, Currency.CurrencyType.PREMIUM, config, listener, null), new TextureRegionDrawable(UiAssets.getUiAtlas().f("utilityGold")), new CurrencyOfferItem.CurrencyLabel(Currency.CurrencyType.PREMIUM)));
        layout.entries.a(new CurrencyOfferItem(Strings.vb, "", new CashShopPurchaseScreen(this, Currency.CurrencyType.FREE, config, listener, null), new TextureRegionDrawable(UiAssets.getUiAtlas().f("utilityStones")), new CurrencyOfferItem.CurrencyLabel(Currency.CurrencyType.FREE)));
        layout.entries.a(new CurrencyOfferItem(Strings.vb, "", new EnergyPurchaseScreen(this, callback, energyUse), new TextureRegionDrawable(UiAssets.getUiAtlas().f("utilityEnergy")), new CurrencyOfferItem.CurrencyLabel(Currency.CurrencyType.ENERGY)));
        layout.entries.a(new CurrencyOfferItem(Strings.vb, "", new EnergyPurchaseScreen(this, callback, energyUse, Currency.CurrencyType.ARENA_ENERGY), new TextureRegionDrawable(UiAssets.getUiAtlas().f("currency-arena_energySmall")), new CurrencyOfferItem.CurrencyLabel(Currency.CurrencyType.ARENA_ENERGY)));
        this.cashShopView = listener;

        // Tracks only the tab the screen opened with; OFFERS matches no case, so nothing is logged
        // for it.
        logTabView(tab);
    }

    public CashShopScreen(PurchasesConfig config, CashShopView listener, CashShopTabLayout.CashShopTab tab) {
        // Passes null for callback and energyUse, so close has nothing to cancel.
        this(config, listener, null, null, tab);
    }

    public void onDone() {
        handled = true;
    }

    public boolean selectTab(CashShopTabLayout.CashShopTab tab) {
        // layout() runs first; if the tab grid still does not exist afterwards, handleTabSelect
        // only records the tab as the default and returns false.
        layout();
        return layout.handleTabSelect(tab.getTabPosition());
    }

    public boolean selectTabWithPopup(CashShopTabLayout.CashShopTab tab, CurrencyPurchaseFlow.PendingCurrencyPurchase popup) {
        // Unlike selectTab, this skips layout(), so before the grid exists it only changes the
        // default tab.
        pendingPopup = popup;
        return layout.handleTabSelect(tab.getTabPosition());
    }

    @Override
    public void close() {
        // The active purchase is resolved before the callback is cancelled, and both happen before
        // the base close.
        if (activePopup != null) {
            activePopup.resolve();
        }
        if ((callback != null) && !handled) {
            callback.cancel();
        }
        super.close();
    }

    public void createUtilityBar() {
        if (activePopup != null) {
            activePopup.resolve();
        }
    }

    public CurrencyPurchaseFlow.PendingCurrencyPurchase getActivePopup() {
        return activePopup;
    }

    public CurrencyPurchaseFlow.PendingCurrencyPurchase getPendingPopup() {
        return pendingPopup;
    }

    @Override
    public void onLayoutCreated() {
        // closeButton is assigned in createHeader, so this relies on the header having been built
        // before this callback.
        addBackListener((Actor) layout.closeButton);
        // Runs once the tabs are built. The loading spinner shows only on the first load; refresh is
        // requested each time this runs.
        if (!cashShopView.isLoaded()) {
            setLoading(true);
        }
        cashShopView.refresh();
    }

    @ScreenAnnotations.ThreadedCall(listener = CashShopView.ShopTab.class)
    public void onCloseRequested() {
        setLoading(false);
    }

    private boolean isChipsEnabled() {
        // This must use the same condition as CashShopTab.getTabPosition, or the chips entry and
        // tab slots drift apart.
        return App.getManager(CashShopData.class).isArenaBetActive();
    }

    private void logTabView(CashShopTabLayout.CashShopTab tab) {
        switch (tab) {
            case PREMIUM:
                TrackingManager.track("gold");
                break;
            case FREE:
                TrackingManager.track("stones");
                break;
            case CHIPS:
                TrackingManager.track("chips");
                break;
            case ENERGY:
                TrackingManager.track("energy");
                break;
            case ARENA_ENERGY:
                TrackingManager.track("arena_energy");
                break;
        }
    }


}
