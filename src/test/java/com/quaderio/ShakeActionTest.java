/*
 * Runs a ShakeAction on a stage actor frame by frame. It checks that the actor stays within 10 of
 * its start and moves at least once, and that it is back in place with no actions left once the
 * time has run out.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Test;

public class ShakeActionTest {
    @Test
    public void shakeJittersTheActorWithinTheAmplitudeThenPutsItBack() {
        final Stage stage = new Stage(480, 800, false, null);
        final Actor actor = new Actor();
        stage.addActor(actor);
        actor.c(100f, 200f);
        actor.addAction(new ShakeAction(1f, 10f));

        boolean moved = false;
        // Nine frames of 0.1 reach 0.9, still under the action's first argument of 1, so the shake
        // is still running on each frame.
        for (int frame = 0; frame < 9; frame++) {
            stage.act(0.1f);
            assertTrue(Math.abs(actor.I() - 100f) <= 10f && Math.abs(actor.J() - 200f) <= 10f);
            moved |= actor.I() != 100f || actor.J() != 200f;
        }
        assertTrue(moved);
        // 0.2 more brings the total to 1.1, past 1, so the actor is back exactly at its start and
        // the action has been removed.
        stage.act(0.2f);
        assertEquals(100f, actor.I(), 0f);
        assertEquals(200f, actor.J(), 0f);
        assertFalse(actor.hasActions());
    }
}
