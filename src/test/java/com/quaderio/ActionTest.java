/*
 * Runs actions by stepping a scene2d Stage with act: one test times runAfter's delay, and the
 * other checks that runSoon takes a null runnable and still finishes.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Test;

public class ActionTest {
    @Test
    public void runAfterRunsTheActionOnceWhenTheDelayHasPassedAsTheStageActs() {
        final Stage stage = new Stage(480, 800, false, null);
        final Actor actor = new Actor();
        stage.addActor(actor);
        final int[] calls = {0};
        actor.addAction(Action.Functions.runAfter(1f, () -> calls[0]++));

        // The first 0.6 s leaves the 1 s delay unfinished; the second brings the total to 1.2 s,
        // so the runnable runs exactly once.
        stage.act(0.6f);
        assertEquals(0, calls[0]);
        stage.act(0.6f);
        assertEquals(1, calls[0]);
        // Later frames do not run it again, because the finished action has been taken off the
        // actor.
        stage.act(1f);
        assertEquals(1, calls[0]);
        assertFalse(actor.hasActions());
    }

    @Test
    public void runSoonOfNullIsAScheduledNoOp() {
        final Stage stage = new Stage(480, 800, false, null);
        final Actor actor = new Actor();
        stage.addActor(actor);
        actor.addAction(Action.Functions.runSoon(null));

        // One frame of 1/60 s is enough for runSoon to finish and leave the actor with no actions.
        stage.act(1 / 60f);
        assertFalse(actor.hasActions());
    }
}
