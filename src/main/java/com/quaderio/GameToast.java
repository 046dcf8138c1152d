package com.quaderio;

import com.quaderio.dance.game.play.game.BaseView;

/**
 * A toast shown over the game; subclasses fill its content and animate it once it is attached.
 */
public abstract class GameToast extends BaseView {
    protected final LayoutTable content = new LayoutTable();

    public GameToast(GameContext gameContext) {
        super(gameContext);
        c(content);
    }

    @Override
    public void T() {
        super.T();
        attachComponents();
    }

    /** Fills the content and starts the toast's animation */
    protected abstract void attachComponents();
}
