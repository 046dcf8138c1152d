/*
 * Full-screen controller screen whose presenter is built from the given monster stats and monster
 * data map, with a QualityUpPopup for its layout. The screen leaves through a 0.3 second left
 * slide-out transition, and the "close" key runs onDone.
 */
package com.quaderio.app.ui.management.detail.equipment.quality;

import com.quaderio.Actions;
import com.quaderio.Interpolation;
import com.quaderio.MonsterDataMap;
import com.quaderio.QualityUpPresenter;
import com.quaderio.QualityUpPopup;
import com.quaderio.QualityUpView;
import com.quaderio.SlideOutTransition;
import com.quaderio.ScreenTransition;
import com.quaderio.player.inventory.MonsterStats;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.util.Direction;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Anchor
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
public class QualityUpScreen extends ControllerScreen<QualityUpPresenter, QualityUpView, QualityUpPopup> {
    public QualityUpScreen(MonsterStats monsterStats, MonsterDataMap monsterDataMap) {
        super(new QualityUpPresenter(monsterStats, monsterDataMap), new QualityUpPopup());
    }

    @Override
    public ScreenTransition createNextScreen() {
        return new SlideOutTransition(Direction.LEFT, Interpolation.e, 0.3f);
    }

    @ScreenAnnotations.RequiredKeys(keys = "close")
    private void onDone() {
        // Both animation chains are queued before controller.close() in the same call. The image
        // uses 45 then -645, and the prestige table uses the same values over 0.2 each, between
        // two Actions.b(0.1f) steps.
        layout.image.a(Actions.b(Actions.a(45, 0, 0.2f, Interpolation.F), Actions.a(-645, 0, 0.3f, Interpolation.F)));
        layout.prestigeTable.a(Actions.b(Actions.b(0.1f), Actions.a(45, 0, 0.2f, Interpolation.F), Actions.a(-645, 0, 0.2f, Interpolation.F), Actions.b(0.1f)));
        controller.close();
    }
}
