/*
 * Builds a scrolling list of currency offers. Each package from the shop manager becomes a
 * SaleOfferFactory whose popup is added as a row followed by a divider. Each factory is also
 * stored in offers, so the base class's setListener can reach it. load queues the textures the
 * list uses, and the layout adds no extra content and attaches no listeners itself.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.assets.AssetBundle;
import com.quaderio.currency.PurchasesConfig;
import com.quaderio.ui.util.WidgetUtils;

public class OfferListLayout extends AbstractOfferLayout {

    /**
     * offers starts empty, priceSuffix comes from the config, and the package list is read later
     * through the manager.
     */
    public OfferListLayout(final PurchasesConfig config, CashShopView manager) {
        this.offers = new Array<SaleOfferFactory>();
        this.priceSuffix = config.getPriceSuffix();
        this.manager = manager;
    }

    @Override
    public void load(final AssetBundle bundle) {
        // Asks the base layout to queue its own assets first, then adds the textures this list
        // needs.
        super.load(bundle);

        bundle.add(Texture.class, "ui/dailyRewards/timer.png", new TextureLoader());
        bundle.add(Texture.class, "ui/rewards/gold.png", new TextureLoader());
        bundle.add(Texture.class, "ui/rewards/gift.png", new TextureLoader());
        bundle.add(Texture.class, "ui/cashshop/offerBanner.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/shadowUp.png", new TextureLoader());
    }

    @Override
    public void buildContent(LayoutTable header, LayoutTable content) {
        // The overlay map is only allocated when null; otherwise the existing map gets a() before
        // this build.
        if (overlays == null) {
            overlays = new ObjectMap<Button, LayoutTable>();
        } else {
            overlays.a();
        }

        final ScrollContainer scrollContainer = new ScrollContainer(new LayoutTable() {
            {
                pad(15, 0, 15, 0);
                // getCurrencyPackages rebuilds its list from the config on each call, and the loop
                // reads both the size and each item through it.
                for (int i = 0; i < OfferListLayout.this.manager.getCurrencyPackages().size; i++) {
                    final PurchasesConfig.CurrencyPackage cp = OfferListLayout.this.manager.getCurrencyPackages().b(i);
                    // Every offer receives the shared overlay map, its package, and a remote image
                    // loaded from the package URL.
                    final SaleOfferFactory offer = new SaleOfferFactory(OfferListLayout.this.overlays, cp, new RemoteImage(cp.getUrl()));
                    add(offer.getPopup()).c().f();
                    OfferListLayout.this.offers.a(offer);
                    WidgetUtils.addDivider(this);
                }
            }
        });

        // Scroll shadow and scroll bar come from the skin and shared skin assets before the
        // container fills the content cell.
        scrollContainer.setShadow(skin.d("scrollShadow"));

        scrollContainer.setScrollBar(SkinAssets.scrollBar);

        content.add(scrollContainer).c().f();
    }

    /**
     * Does nothing for this layout; its offers receive the listener only through setListener in
     * the base class.
     */
    @Override
    void attachListener(final CashShopPurchaseScreen listener) {
    }

    /**
     * This layout has no extra content, so callers get null.
     */
    @Override
    LayoutTable createExtraContent() {
        return null;
    }
}
