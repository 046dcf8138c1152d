package com.quaderio;

/**
 * An actor of a minigame scene: it is told when it is shown and hidden, and acts through {@link #advance(float)}.
 */
public abstract class GameActor extends Group {
    protected final LevelSettings context;

    protected GameActor(LevelSettings context) {
        this.context = Preconditions.checkNotNull(context);
    }

    @Override
    protected void T() {
        super.T();
        onShow();
    }

    @Override
    protected void U() {
        onHide();
        super.U();
    }

    @Override
    public void a(float delta) {
        advance(delta);
    }

    /** Called when the actor is put on a stage */
    protected void onShow() {
    }

    /** Called when the actor is taken off its stage */
    protected void onHide() {
    }

    /** Runs the actor's actions and acts its children */
    protected void advance(float delta) {
        super.a(delta);
    }
}
