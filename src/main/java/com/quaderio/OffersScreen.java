/*
 * Shows the manager's offer packages as a scrolling list of OfferWidgets, or an empty-state title
 * and description when none qualify. buildContent creates the list table and fills it, and onShow
 * refills it. refreshOffers uses that table, so buildContent has to run before onShow. Each widget
 * gets the listener set through setListener.
 */
package com.quaderio;

import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.ui.purchasing.cashshop.OfferPackage;

import java.util.ArrayList;
import java.util.List;

public class OffersScreen extends AbstractOfferLayout {

    private LayoutTable offersTable;
    private List<OfferWidget> widgets = new ArrayList<>();
    private OfferPurchaseListener offerListener;
    private OfferWidget.OfferWidgetStyle config;

    public OffersScreen(final CashShopView manager) {
        this.manager = manager;
        // The widget style comes from the "offer.widget" config and supplies the empty-state label
        // styles.
        config = (OfferWidget.OfferWidgetStyle) App.getConfigs().getValue("offer.widget");
    }

    @Override
    public void load(final AssetBundle bundle) {
        super.load(bundle);
        OfferWidget.loadAssets(bundle);
    }

    public void setListener(final OfferPurchaseListener listener) {
        offerListener = listener;
    }

    @Override
    public void onShow() {
        refreshOffers();
    }

    @Override
    public void buildContent(final LayoutTable currencyTable, final LayoutTable scrollContainer) {
        final ScrollContainer pane = new ScrollContainer((offersTable = new LayoutTable()));
        offersTable.defaults().fill().expand().right().pad(10, 35, 0, 35);

        refreshOffers();
        pane.setShadow(skin.getDrawable("scrollShadow"));
        pane.setScrollBar(SkinAssets.scrollBar);

        scrollContainer.add(pane).right().center().fillX();
    }

    /**
     * The flag goes straight to setButtonsEnabled on each current widget.
     */
    void setWidgetsExpanded(final boolean expanded) {
        for (final OfferWidget widget : widgets) {
            widget.setButtonsEnabled(expanded);
        }
    }

    private void refreshOffers() {
        // Both table and list are cleared so a refresh never duplicates widgets.
        offersTable.clear();
        widgets.clear();

        Log.logVerboseFormat("updating offers size = %d", manager.getOfferPackages().size);
        for (final OfferPackage op : manager.getOfferPackages()) {
            // A package is shown when it has no expiration or when its expiration reports
            // isExpired().
            if (op.data.expiration == null || op.data.expiration.isExpired()) {
                // Widgets take the listener current at refresh time, so a later setListener
                // affects only later refreshes.
                final OfferWidget widget = new OfferWidget(op, offerListener);
                offersTable.add(widget.buildContent()).row();
                widgets.add(widget);
            }
        }

        // The empty state shows a centered title, then a wrapped 380-wide description.
        if (widgets.size() == 0) {
            final Label title = new Label(Strings.noOffersTitle, config.titleLabelStyle);
            title.setAlign(TextAlign.CENTER);
            offersTable.add(title).padLeft(350).padBottom(15).row();
            final Label description = new Label(Strings.noOffersDescription, config.descriptionLabelStyle);
            description.setWrap(true);
            description.setAlign(TextAlign.CENTER);
            offersTable.add(description).width(380).padBottom(50).row();
        }
    }

    @Override
    void attachListener(final CashShopPurchaseScreen screen) {

    }

    @Override
    LayoutTable createExtraContent() {
        return null;
    }

}
