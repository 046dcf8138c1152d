package com.quaderio;

/**
 * Holds an actor at the position and size the actor sets itself, outside the cell layout around
 * it, so that a floating panel can sit over its neighbours; the child is added with c(Actor).
 */
public class ActorWrapper extends Group {
}
