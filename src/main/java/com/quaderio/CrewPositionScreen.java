/*
 * Lists a crew's positions as member rows, each with a swap button that reports its position to a
 * PositionListener. Layout and row widgets come from a TabbedCrewLayout.TabConfig, either the one
 * passed in or a default one. The rows live in scrollBody, which buildContent wraps in a scroll
 * container and which populatePositions clears and refills on build and again on each onShow.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.Crew;
import com.quaderio.crews.CrewPosition;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.crews.TabbedCrewLayout;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.CrewPositionWidgets;

/**
 * UI for viewing the positions of a crew.
 */
public class CrewPositionScreen extends BaseLayout {
    /**
     * listener for position selection.
     */
    public interface PositionListener {
        void onPositionSelected(CrewPosition position);
    }

    private final Crew crew;
    private final LayoutTable scrollBody = new LayoutTable();
    Button back;
    private CrewPositionScreen.PositionListener listener;
    private TabbedCrewLayout.TabConfig config;

    public CrewPositionScreen(final Crew crew, TabbedCrewLayout.TabConfig config) {
        this.crew = crew;
        this.config = config;
        // A null config falls back to a default TabConfig, so later code can use config without
        // checking for null.
        if (this.config == null) {
            this.config = new TabbedCrewLayout.TabConfig();
        }
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        // Lets the config queue the assets its position widgets need, in the same bundle as the
        // screen.
        config.loadPositionAssets(bundle);
    }

    /**
     * set the listener
     */
    public void setListener(CrewPositionScreen.PositionListener listener) {
        this.listener = listener;
    }

    @Override
    public void buildContent(final LayoutTable root, final LayoutTable table) {
        WidgetUtils.addTitleLabel(table, skin, Strings.crewPositionsTitle, back = createDefaultCloseButton(), null);

        Task.Dispatcher.accept(config.extraBuilder, table);
        populatePositions(scrollBody);

        final ScrollContainer scroller = new ScrollContainer(scrollBody, new ScrollContainer.ScrollStyle());
        scroller.b(SkinAssets.scrollBar);
        scroller.a(skin.d("scrollShadow"));
        table.add(scroller).c().f();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Rebuilds the rows so that crew changes made while the screen was hidden show up.
        populatePositions(scrollBody);
    }

    private void populatePositions(final LayoutTable table) {
        // Clearing first keeps repeated shows from stacking duplicate rows.
        table.a();

        { // crew members
            int idx = 0;
            for (final CrewPosition position : crew.getPositions()) {
                // True for every position after the first, so footerBuilder runs only between
                // rows: three positions get two separators.
                boolean hasPrevious = idx++ > 0;
                if (hasPrevious) {
                    Task.Dispatcher.accept(config.footerBuilder, table);
                }

                // Rows are editable (they show the swap button) when the viewer is a crew admin:
                // isMemberOnline answers the member's admin flag.
                final CrewPositionWidgets.CrewMemberRow info = config.createMemberWidget(crew, position, CrewUtils.isMemberOnline(crew, App.getModules().getUser().userId));
                // With no listener set, taps on the swap button do nothing.
                info.createSwapButton().a((Actor.a) () -> {
                    if (listener != null) {
                        listener.onPositionSelected(position);
                    }
                });
                final LayoutTable row = info.buildRow();
                row.a(CrewUtils.hasPendingRequests());

                table.add(row).d().f().a(8, 0, 8, 16).v();
            }
        }

        { // event-only note
            final Label badge = new Label(Strings.get("troop_position_only_event"), config.flagLabelStyle, NewFontRenderer.Fitting.WRAP);
            badge.setAlign(TextAlign.CENTER);
            // panelDecorator runs after all position rows, just before the event-only note.
            Task.Dispatcher.accept(config.panelDecorator, table);
            table.add(badge).d().f().a(16, 16, 24, 16).v();
        }

        table.ae().c().v();
    }
}
