package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A {@link Stack} whose children are drawn on top of each other, the last added on top.
 */
public class StackLayout extends Stack {
    public void addLayer(Actor layer) {
        addActor(layer);
    }
}
