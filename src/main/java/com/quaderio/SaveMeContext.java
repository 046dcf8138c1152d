package com.quaderio;

import com.quaderio.dance.game.play.game.challenges.GameChallenges;
import com.quaderio.dance.game.play.context.GameResult;

/**
 * What the save-me screen needs of the game that was lost: the game, its save-me offer, its
 * challenges, and what to submit when the player gives up.
 */
public class SaveMeContext {
    /** Whether a video may still pay for a retry once the time has run out. */
    public static boolean videoRetryEnabled;

    public final GameContext game;
    /** Replaced by the new offer after each successful save-me. */
    public SaveMeOffer offer;
    public GameChallenges challenge;
    public ChallengeTracker challengeProgress;
    public String eventId;
    /** The result submitted when the player gives up: a save-me only follows a lost game. */
    public GameResult.Type result = GameResult.Type.LOSE;
    /** When set, giving up leaves the game screen open and submits no game over. */
    public boolean skipGameOver;

    public SaveMeContext(GameContext game) {
        this.game = Preconditions.checkNotNull(game);
    }
}
