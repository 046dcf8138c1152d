/*
 * Checks that a scaled value set on a table cell resolves against the table's width once the stage
 * acts.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Test;

public class ScaledValuesTest {
    @Test
    public void cellWidthIsTheTableWidthScaledPlusTheOffset() {
        final Stage stage = new Stage(480, 800, false, null);
        final Table bar = new Table();
        bar.setSize(200, 40);
        stage.addActor(bar);
        final Actor marker = new Actor();
        bar.add(marker).i(ScaledValues.scaled(0.25f, -13));

        // Acting lays the table out: 200 × 0.25 = 50, plus the −13 offset, gives the expected
        // width of 37.
        stage.act(1 / 60f);
        assertEquals(37f, marker.getWidth(), 0.001f);
    }
}
