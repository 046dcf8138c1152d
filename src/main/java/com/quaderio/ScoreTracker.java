package com.quaderio;

/**
 * Keeps the score of one play: once the game's controllers are started it binds the context's
 * {@link PlayStats} to the notes that the input controller judges.
 */
public class ScoreTracker extends GameController<Object> {

    public ScoreTracker(GameContext context) {
        super(context, new DeferredRegistry.Holder.DefaultHolder());
    }

    @Override
    protected void onStart() {
        // Bound on start, when the GameListener service that PlayStats listens to is registered.
        game.getCamera().bind((AppGameContext) game);
    }
}
