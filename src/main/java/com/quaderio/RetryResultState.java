package com.quaderio;

import com.quaderio.dance.game.play.context.GameResult;

/**
 * No result arrived for the ended game: the result is submitted again, and the game over is
 * entered again with what the server answers.
 */
public class RetryResultState extends GameState {
    private final GameResult.Type type;

    public RetryResultState(GameResult.Type type) {
        this.type = Preconditions.checkNotNull(type);
    }

    @Override
    protected void onBegin() {
        log.verboseFormat("Retrying result, type=%s", type);
        // A disconnect enters the game over again without a result, which offers another retry.
        // The answers are posted, so they act only while this state is still current.
        context.getAnalytics().submitResult(context, type,
                () -> post(() -> stateMachine.setState(new GameOverState(type, null, null))),
                result -> post(() -> stateMachine.setState(new GameOverState(type, result, null))));
    }
}
