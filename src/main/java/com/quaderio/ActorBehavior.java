package com.quaderio;

/**
 * Behaviour attached to an actor: stepped with the actor each frame, and told when the actor is
 * added to and removed from the stage.
 */
public abstract class ActorBehavior implements Disposable {
    /** Steps the behaviour with the actor. */
    public void a(float delta) {
    }

    /** The actor was added to the stage. */
    public void a() {
    }

    /** The actor was removed from the stage. */
    public void b() {
    }

    @Override
    public void dispose() {
    }
}
