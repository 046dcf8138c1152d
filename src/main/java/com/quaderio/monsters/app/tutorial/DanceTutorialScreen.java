/*
 * Runs a dance tutorial step as a screen. It pushes itself onto the stage stack once, builds a
 * DanceTutorialPopupScreen for each step and uses instant transitions. Going back skips the
 * tutorial: it applies it, records completion, runs its portrait task, posts
 * TutorialCompletedEvent and closes.
 */
package com.quaderio.monsters.app.tutorial;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.ScreenTransition;
import com.quaderio.InstantEvent;
import com.quaderio.Task;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.TutorialManager;
import com.quaderio.TutorialTarget;
import com.quaderio.api.FinishedTutorialAPI;
import com.quaderio.ui.tutorial.AbstractTutorialScreen;
import com.quaderio.ui.tutorial.Tutorial;
import com.quaderio.ui.tutorial.TutorialScreen;
import com.quaderio.vw.tutorial.ui.TutorialPopupScreen;

@ScreenAnnotations.Tracked
public class DanceTutorialScreen extends TutorialScreen {
    public DanceTutorialScreen(Tutorial tutorial, TutorialTarget currentTarget, Stage lastStage) {
        super(tutorial, currentTarget, lastStage);
    }

    /**
     * Pushes itself only once. shown marks that the push has already happened.
     */
    @Override
    public void pushOnce() {
        if (!this.shown) {
            App.getStageManager().push(null, this, new InstantEvent()).start();
            this.shown = true;
        }
    }

    @Override
    public void handleBack() {
        // A null tutorial skips all of the bookkeeping, but the completion event is still posted
        // and the screen still closes.
        if (this.tutorial != null) {
            App.getManager(TutorialManager.class).applyTutorial(this.tutorial);
            if (this.tutorial.set != null) {
                String name = null;
                // A set name containing "_vw" is completed under the name with every "_vw"
                // removed, so "intro_vw" becomes "intro". A set without "_vw" completes nothing
                // here.
                if (this.tutorial.set.contains("_vw")) {
                    name = this.tutorial.set.replace("_vw", "");
                }
                if (name != null) {
                    App.getManager(TutorialManager.class).completeTutorial(name);
                    FinishedTutorialAPI.finishTutorial(name);
                }
                // finishOnSkip also reports the full set name, so "intro_vw" with finishOnSkip
                // reports both "intro" and "intro_vw".
                if (this.tutorial.finishOnSkip) {
                    FinishedTutorialAPI.finishTutorial(this.tutorial.set);
                }
            }
            Task.Functions.run(this.tutorial.portrait);
        }
        App.getEventBus().post(new AbstractTutorialScreen.TutorialCompletedEvent());
        close();
    }

    @Override
    public BaseScreen createPopup(String stepId) {
        // tutorial.popupWidth is passed as panelHeight, so the popup raises it to at least 150.
        // The popup is never forced, and its position comes from the step id.
        return new DanceTutorialPopupScreen(TutorialPopupScreen.PopupStyle.PENNY, TutorialPopupScreen.Position.fromId(stepId), this.tutorial.speaker, this.tutorial.text, this.tutorial.popupWidth, false);
    }

    @Override
    public ScreenTransition createUtilityBar() {
        return new InstantEvent();
    }
}
