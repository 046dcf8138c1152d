package com.quaderio;

import com.quaderio.dance.game.play.context.GameResult;

/** The player quit the game: it ends as aborted, with no result. */
public class QuitState extends GameOverState {
    public QuitState() {
        super(GameResult.Type.ABORT, null, null);
    }
}
