package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * The decoration under a quest map node, below its leader: an arena or a battle scene.
 */
public abstract class NodeDecoration {
    /** Plays the decoration's entrance over the given seconds, after the delay. */
    public abstract void a(float duration, float delay);

    /** The actor that shows the decoration. */
    public abstract Actor b();

    /** Shows the decoration beside the node's card. */
    public abstract void c();

    /** Shows the decoration with the leader back on the node. */
    public abstract void d();
}
