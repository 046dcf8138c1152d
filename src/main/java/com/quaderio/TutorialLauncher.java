/*
 * Shows a tutorial aimed at one actor on a screen: it builds a new Tutorial and an
 * ActorTutorialTarget pointing down with the given delegate, and passes both with owner.E() to the
 * TutorialManager.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.ui.tutorial.Tutorial;
import com.quaderio.util.Direction;

public class TutorialLauncher {
    /**
     * Show a tutorial that targets an {@link Actor}
     */
    public static void showTutorial(Actor target, BaseScreen screen, LayoutTable delegate, LayoutTable owner) {
        Tutorial tutorial = new Tutorial();
        ActorTutorialTarget windowTutorialTarget = new ActorTutorialTarget(screen, target, Direction.DOWN, delegate);
        // The target is set to not disabled before it is handed to the manager.
        windowTutorialTarget.setDisabled(false);

        App.getManager(TutorialManager.class).showTutorial(tutorial, windowTutorialTarget, owner.E());
    }
}
