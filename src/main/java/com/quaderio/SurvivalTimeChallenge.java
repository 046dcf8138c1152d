/*
 * Uses the current stamina, rounded, as progress, and completes the challenge once stamina falls
 * to the reward amount or below. getTarget and start both read the Stamina service, so views
 * created before play see the current stamina as their starting value. The listener stops
 * reporting after completion, and nothing here clears the completed flag.
 */
package com.quaderio;

import com.quaderio.dance.game.play.game.challenges.GameChallenges;

public class SurvivalTimeChallenge extends ChallengeTracker.ChallengeHandler {
    private boolean completed;

    public SurvivalTimeChallenge(GameContext game, GameChallenges.Challenge challenge) {
        super(game, challenge);
    }

    @Override
    public long getTarget() {
        // Math.round on a float gives an int, widened to long here; for example, 12.5f becomes 13.
        return Math.round(game.getService(Stamina.class).getStamina());
    }

    @Override
    protected void start() {
        game.getService(Stamina.class).add(createTimeListener());
        // Reports the starting stamina right away, so the display does not wait for the first
        // stamina change.
        tracker().setProgress(challenge, (long) Math.round(game.getService(Stamina.class).getStamina()));
    }

    private StaminaListener createTimeListener() {
        return new StaminaListener() {

            @Override
            public void onStaminaSet(float stamina, float startingStamina) {
                if (!completed) {
                    final long remaining = Math.round(stamina);

                    // With a reward amount of 10, stamina 10.4 rounds to 10 and completes the
                    // challenge, while 10.6 rounds to 11 and is reported as progress.
                    if (remaining <= challenge.getRewardAmount()) {
                        completed = true;

                        // Progress is set to the reward amount itself, so the display ends on the
                        // target even if stamina fell past it in one step.
                        tracker().setProgress(challenge, challenge.getRewardAmount());
                        tracker().complete(challenge);
                    } else {
                        tracker().setProgress(challenge, remaining);
                    }
                }
            }

            @Override
            public void onStaminaGained(float gain) {
            }
        };
    }
}
