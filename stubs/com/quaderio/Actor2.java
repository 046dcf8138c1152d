// Stands in for the engine's leaf widget: an actor that lays itself out, under the short names that the game's widgets call.
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class Actor2 extends Actor {
    /** Turns the widget's own layout on or off. */
    public void a_(boolean enabled) {
        setLayoutEnabled(enabled);
    }

    @Override
    public void dispose() {
        super.dispose();
        onDispose();
    }

    /** Lets the widget release what it holds when it is disposed. */
    protected void onDispose() {
    }

    /** Whether the widget was invalidated since it last laid itself out. */
    public boolean aj() {
        return needsLayout();
    }
}
