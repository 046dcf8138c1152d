/*
 * Supplies TutorialController with TutorialPopupScreen instances. Box style and position ids are
 * converted through PopupStyle.fromId and Position.fromId; the message and dim flag pass through
 * unchanged.
 */
package com.quaderio;

import com.quaderio.screen.StageScreen;
import com.quaderio.vw.tutorial.ui.TutorialPopupScreen;

/** Creates tutorial screens using TutorialPopupScreen. */
public class TutorialPopupScreenFactory extends TutorialController {
    @Override
    protected StageScreen createTutorialScreen(String boxStyleId, String positionId, String message, boolean showDimWhileDelayed) {
        final TutorialPopupScreen.PopupStyle boxStyle = TutorialPopupScreen.PopupStyle.fromId(boxStyleId);
        final TutorialPopupScreen.Position position = TutorialPopupScreen.Position.fromId(positionId);
        return new TutorialPopupScreen(boxStyle, position, message, showDimWhileDelayed);
    }
}
