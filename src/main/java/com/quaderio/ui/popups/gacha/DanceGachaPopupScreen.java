/*
 * Shows a fullscreen gacha popup whose presenter is built from GachaPopupData, and wires the
 * view's three listeners to open the reward details, to close the popup, and to a dismiss action
 * from GachaDismissAction. The gacha shown in the details screen is taken from the data once, at
 * construction.
 */
package com.quaderio.ui.popups.gacha;

import com.quaderio.App;
import com.quaderio.GachaDismissAction;
import com.quaderio.GachaPopupContract;
import com.quaderio.GachaPopupPresenter;
import com.quaderio.GachaPopupView;
import com.quaderio.SlideInTransition;
import com.quaderio.gacha.Gacha;
import com.quaderio.gacha.details.GachaRewardDetailsScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.util.Direction;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Anchor
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
public class DanceGachaPopupScreen extends ControllerScreen<GachaPopupPresenter, GachaPopupContract, GachaPopupView> {
    private final Gacha gacha;

    public DanceGachaPopupScreen(GachaPopupData data) {
        super(new GachaPopupPresenter(data), new GachaPopupView());
        // Read once here from gachaInfo.b(0), so later changes to the data's array do not reach
        // the details screen.
        this.gacha = data.gachaInfo.b(0);
        // Runs after gacha is assigned because the first listener calls showRewardDetails, which
        // reads that field.
        this.layout.setListeners(() -> showRewardDetails(), () -> onDone(), GachaDismissAction.create(controller));
    }

    public void onDone() {
        controller.close();
    }

    /**
     * Opens the details screen on top of this popup with an upward slide, flagging it as opened
     * from a popup.
     */
    public void showRewardDetails() {
        GachaRewardDetailsScreen s = new GachaRewardDetailsScreen(gacha);
        s.setFromPopup(true);
        // This version's controllers have no hide-but-keep; the popup simply stays open under the details screen.
        App.getStageManager().open(null, s, new SlideInTransition(Direction.UP)).commit();
    }

}
