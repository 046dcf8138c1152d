package com.quaderio;

import com.quaderio.dance.game.play.context.GameResult;

/** A snapshot of the ended game for the game-over screens, which the save-me screen also takes. */
public class GameOverContext extends SaveMeContext {
    public final GameContext context;
    /** Seconds played, formatted for display. */
    public String formattedTime;
    public GameResult.Type type;

    public GameOverContext(GameContext context) {
        super(context);
        this.context = context;
    }
}
