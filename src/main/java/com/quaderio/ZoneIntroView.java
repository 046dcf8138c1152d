/*
 * Plays an intro for a quest map's zone. A title label and a touch-disabled zone container are
 * laid out, and the title slides up 50. A timed action then shrinks the container's starting cell
 * from targetHeight + 4 down to 4, after which the container becomes touchable. A zone tutorial is
 * attached if one is enabled, otherwise d_() is called on the container, and onDone runs in either
 * case.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.world.map.ui.widgets.ZoneWidget;
import com.quaderio.world.questmap.QuestMap;

class ZoneIntroView extends LayoutTable {

    private final QuestMap questMap;
    private final App screen;
    private Label titleLabel;

    public ZoneIntroView(App screen, QuestMap questMap) {
        this.questMap = Preconditions.c(questMap);
        this.screen = Preconditions.c(screen);
    }

    public void show(final Task onDone) {
        // When this check holds, the intro is skipped and onDone runs at once.
        if (E() != null && E().a()) {
            Task.Functions.run(onDone);
            return;
        }

        e(new LayoutTable() {
            {
                ae().c().v();
                e(titleLabel = new Label(Strings.cmr, Style.createLabelStyle(39, Style.BLACK_ALT), TextAlign.LEFT)).t();
            }
        }).c().f().a(0, 40, 10, 0);
        aG();

        // Filled while inner is built, which happens before the timed action reads it at
        // construction.
        final ObjectUtils.Promise<Cell> startingCell = new ObjectUtils.Promise<>();
        final float targetHeight = App.getScaledWidth(0);
        final ZoneWidgetContainer zoneContainer = new ZoneWidgetContainer(screen, null, questMap.getRecommended(), ZoneWidget.ZoneWidgetStyle.SMALL_CONTINUE);
        zoneContainer.a(Touchable.disabled);
        LayoutTable inner = new LayoutTable() {
            {
                startingCell.set(ae().B(targetHeight));
                e(zoneContainer).d().f().m(10);
            }
        };
        e(inner).d().f();

        a(Actions.a(Actions.a(() -> {
            titleLabel.a(Color.TRANSPARENT);
            final float y = titleLabel.J();
            // The label is moved 50 below its laid-out y and then given its original x and y as
            // the target, with 0.3.
            titleLabel.j(y - 50);
            titleLabel.a(Actions.a(Actions.c(0.3f), Actions.b(titleLabel.I(), y, 0.3f)));
        }), Actions.b(new TimedAction(0.5f, Interpolation.E) {
            Cell cell = startingCell.get();

            @Override
            protected void c(float delta) {
                // For example, with targetHeight 600, delta 0 gives 604, 0.5 gives 304 and 1 gives
                // 4.
                cell.B(4 + (targetHeight * (1 - delta)));
                inner.aO();
                inner.h_();
            }
        }, Actions.a(() -> {
            zoneContainer.a(Touchable.enabled);
            // d_() is called here only when no tutorial claimed the container; otherwise the
            // tutorial's callback calls it.
            if (!attachZoneHandler(zoneContainer)) {
                zoneContainer.d_();
            }
            Task.Functions.run(onDone);
        }))));
    }

    private boolean attachZoneHandler(ZoneWidgetContainer container) {
        final TutorialManager mgr = screen.findManager(TutorialManager.class);
        for (String id : mgr.getEnabledIds()) {
            if (id.startsWith("zone/")) {
                // For example, "zone/forest" gives the zone id "forest". The first enabled id
                // whose widget exists wins.
                final String zoneId = id.substring("zone/".length());
                final ZoneWidget zoneWidget = container.getZoneWidget(zoneId);
                if (zoneWidget != null) {
                    zoneWidget.showTutorial(id, () -> {
                        if (container != null) {
                            container.d_();
                        }
                    });
                    return true;
                }
            }
        }

        return false;
    }

}
