// Stands in for the engine's scene graph: whether an actor takes touches.
package com.badlogic.gdx.scenes.scene2d;

public enum Touchable {
    enabled, disabled, childrenOnly;

    /** Whether the actor itself takes touches. */
    public boolean a() {
        return this == enabled;
    }
}
