/*
 * Runs a BezierMoveAction on a plain scene2d Stage whose time is stepped by hand with act,
 * checking the actor's position along a three-point curve under linear timing and that the action
 * is removed once its time runs out.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Test;

public class BezierMoveActionTest {
    @Test
    public void actorFollowsTheCurveAndEndsOnItsLastPoint() {
        final Stage stage = new Stage(480, 800, false, null);
        final Actor actor = new Actor();
        stage.addActor(actor);
        final Bezier<Vector2> curve = new Bezier<>(new Vector2(0, 0), new Vector2(50, 100), new Vector2(100, 0));
        actor.addAction(new BezierMoveAction(curve, 1f, Interpolation.linear));

        // Halfway, t=0.5 gives 0.25·(0,0) + 0.5·(50,100) + 0.25·(100,0) = (50,50), so both
        // asserted coordinates are 50.
        stage.act(0.5f);
        assertEquals(50f, actor.I(), 1e-3f);
        assertEquals(50f, actor.J(), 1e-3f);
        stage.act(0.495f);
        assertEquals(100f, actor.I(), 1e-3f);
        assertEquals(0f, actor.J(), 1e-3f);
        stage.act(0.1f);
        assertFalse(actor.hasActions());
    }
}
