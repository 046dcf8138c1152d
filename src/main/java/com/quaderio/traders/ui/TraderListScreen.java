/*
 * Shows a scrollable list of traders, with one button per entry from the app's TraderList manager,
 * and opens that trader's shop when a button is pressed. initContent builds a title with a back
 * button, a divider, a tinted background and a scroll container around the layout table, then
 * fills the table through createUtilityBar. The same fill runs again from onTradersChanged, which
 * reaches this screen because create registers it as a listener on the TraderList manager.
 */
package com.quaderio.traders.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.Preconditions;
import com.quaderio.LayoutTable;
import com.quaderio.ScrollContainer;
import com.quaderio.SkinAssets;
import com.quaderio.SlideTransition;
import com.quaderio.SlideInFromScreenTransition;
import com.quaderio.TraderButton;
import com.quaderio.TraderEntry;
import com.quaderio.TraderList;
import com.quaderio.app.ui.Style;
import com.quaderio.gen.Strings;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.engage.screens.shop.ShopScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.util.Direction;

@ScreenAnnotations.Pausable
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.LIGHT)
@ScreenAnnotations.Fadeable
@ScreenAnnotations.Reusable
public class TraderListScreen extends StageScreen implements TraderList.TradersListener {
    private final App services;
    /**
     * Holds the trader buttons inside the scroll container. It stays null until initContent
     * assigns it, and createUtilityBar dereferences it.
     */
    private LayoutTable table;

    public TraderListScreen(App app) {
        services = Preconditions.copy(app);
    }

    @Override
    public void initContent() {
        WidgetUtils.addTitleText(contentTable, Strings.traderListTitle, createBackButton(), null);
        WidgetUtils.addGradientDividerDefault(contentTable);
        contentTable.a(SkinAssets.tint(SkinAssets.white, Style.BLACK));
        table = new LayoutTable() {{
            am().c().x().f();
        }};
        contentTable.e(new ScrollContainer(table)).c().w().g().v();
        createUtilityBar();
    }

    @Override
    public void onTradersChanged(TraderList traders, Array<TraderEntry> list) {
        createUtilityBar();
    }

    @Override
    public void show() {
        super.show();
        services.findManager(TraderList.class).remove(this);
    }

    @Override
    public void create() {
        super.create();
        // Registering here lets later changes to the trader list rebuild the buttons through
        // onTradersChanged.
        TraderList traders = services.findManager(TraderList.class);
        traders.add(this);
    }

    /**
     * Opens a ShopScreen for the entry's offer data from this screen, using a slide-in transition
     * built with Direction.LEFT, and starts it at once.
     */
    private void openShop(final TraderEntry entry) {
        services.getStages().open(this, new ShopScreen(services, entry.getOfferData()), new SlideInFromScreenTransition(this, Direction.LEFT)).start();
    }

    /**
     * Uses an image button when the screen's frame is a SlideTransition and a plain button
     * otherwise; either way, pressing it closes this screen.
     */
    private Actor createBackButton() {
        final Button backButton;
        if (frame instanceof SlideTransition) {
            backButton = WidgetUtils.createImageButton();
        } else {
            backButton = WidgetUtils.createPlainButton();
        }
        backButton.a((Actor.a) this::close);
        return backButton;
    }

    private void createUtilityBar() {
        table.a();
        // Each trader entry gets its own TraderButton whose callback captures that entry, so each
        // button opens the matching shop.
        services.findManager(TraderList.class).getTraders().l().a((TraderEntry entry) -> table.e(new TraderButton(entry, () -> openShop(entry))).v());
    }

}
