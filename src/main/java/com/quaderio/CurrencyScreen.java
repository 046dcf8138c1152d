/*
 * Lays out the featured currency packages as a vertically scrolling list of sale offers. The
 * constructor prepares an empty offers array and takes the price suffix and view manager. load
 * queues extra textures after the parent's assets. buildContent resets the shared overlays map,
 * then creates one SaleOfferFactory per featured package, places its popup and records the offer.
 * This screen wires no listeners and has no extra content section.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.assets.AssetBundle;
import com.quaderio.currency.PurchasesConfig;

public class CurrencyScreen extends AbstractOfferLayout {

    public CurrencyScreen(final PurchasesConfig config, final CashShopView manager) {
        offers = new Array<SaleOfferFactory>();
        priceSuffix = config.getPriceSuffix();
        this.manager = manager;
    }

    @Override
    public void load(final AssetBundle bundle) {
        super.load(bundle);
        bundle.add(Texture.class, "ui/rewards/stones.png", new TextureLoader());
        bundle.add(Texture.class, "ui/dailyRewards/timer.png", new TextureLoader());
        bundle.add(Texture.class, "ui/rewards/gold.png", new TextureLoader());
        bundle.add(Texture.class, "ui/rewards/gift.png", new TextureLoader());
        bundle.add(Texture.class, "ui/cashshop/offerBanner.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/shadowUp.png", new TextureLoader());
    }

    @Override
    public void buildContent(final LayoutTable deimos, final LayoutTable nyx) {
        // Overlays are created on the first build and cleared on later builds, so entries from a
        // previous layout do not carry over.
        if (overlays == null) {
            overlays = new ObjectMap<>();
        } else {
            overlays.clear();
        }
        final ScrollContainer crons = new ScrollContainer(new LayoutTable() {
            {
                pad(15, 0, 0, 0);
                final Array<PurchasesConfig.CurrencyPackage> currencyPackages = manager.getFeaturedPackages();
                for (int i = 0; i < currencyPackages.size; i++) {
                    final PurchasesConfig.CurrencyPackage cp = currencyPackages.get(i);
                    // Each factory registers itself in overlays and gets the package's remote
                    // image.
                    final SaleOfferFactory offer = new SaleOfferFactory(overlays, cp, new RemoteImage(cp.getUrl()));
                    add(offer.getPopup()).center().expand();
                    offers.add(offer);
                    row();
                    // Spacers go only between entries, so three packages get two 30-high spacers
                    // and none follow the last one.
                    if (i < currencyPackages.size - 1) {
                        addSpacer().height(30).fill().expand().row();
                    }
                }
            }
        });
        crons.setShadow(skin.getDrawable("scrollShadow"));
        crons.setScrollBar(SkinAssets.scrollBar);

        // Only the second table receives content, and the currency table argument is left
        // untouched.
        nyx.add(crons).center().expand();
    }

    @Override
    void attachListener(final CashShopPurchaseScreen screen) {

    }

    @Override
    LayoutTable createExtraContent() {
        return null;
    }

}
