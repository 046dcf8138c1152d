package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Draws the catch game: the game's stage in the given render context.
 */
public class CatchGameRenderer {
    private final RenderContext context;
    private final Stage stage;
    private final CatchGame game;

    public CatchGameRenderer(RenderContext context, Stage stage, CatchGame game) {
        this.context = context;
        this.stage = stage;
        this.game = game;
    }

    public RenderContext getContext() {
        return context;
    }

    public Stage getStage() {
        return stage;
    }

    public CatchGame getGame() {
        return game;
    }
}
