/*
 * Checks that a listener from ActionClickListener.create, given to the actor through toast.a, runs
 * its runnable only when a touch pressed inside the actor is released, not on the press.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Test;

public class ActionClickListenerTest {
    @Test
    public void tapOnTheActorRunsThePresenterOnRelease() {
        final Stage stage = new Stage(480, 800, false, null);
        final Actor toast = new Actor();
        toast.setBounds(100, 100, 50, 50);
        stage.addActor(toast);
        final int[] calls = {0};
        toast.a(ActionClickListener.create(() -> calls[0]++));

        // Screen y runs down from the top: stage point (120, 120) is screen (120, 680).
        stage.touchDown(0, 120, 680, 0, 0);
        assertEquals(0, calls[0]);
        // This release maps to stage (122, 122), still inside the actor's 100 to 150 square, so it
        // completes the tap.
        stage.touchUp(0, 122, 678, 0, 0);
        assertEquals(1, calls[0]);
    }
}
