// Stands in for the engine's scene graph: the engine's stack under the name the game's widgets use.
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class StackTable extends Stack {
    public StackTable() {
        super();
    }

    public void add(Actor actor, Actor... actors) {
        addActor(actor);
        addAll(actors);
    }

    /** Moves the stack by the offset. */
    public void g(float x, float y) {
        moveBy(x, y);
    }
}
