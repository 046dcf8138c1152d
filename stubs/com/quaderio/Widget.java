// Stands in for the engine's widget group: a Group that lays out its children; Table, Button and the game's widgets extend it.
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;

public class Widget extends Group {
    public Widget() {
    }

    /** The children, in drawing order. */
    public SnapshotArray<Actor> b() {
        return getChildren();
    }
}
