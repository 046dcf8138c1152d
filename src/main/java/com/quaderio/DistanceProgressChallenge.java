/*
 * Turns stamina distance events into progress for one challenge and completes it once the rounded
 * distance reaches the reward amount. start adds a new listener to StaminaEvents. That listener
 * updates the shared progress and completed fields and ignores every other stamina event. No reset
 * is overridden here, so both fields keep their values for the life of the handler.
 */
package com.quaderio;

import com.quaderio.dance.game.play.game.challenges.GameChallenges;

public class DistanceProgressChallenge extends ChallengeTracker.ChallengeHandler {
    /**
     * Read once from the reward amount, so a later target change does not affect this handler.
     */
    private final long target;

    private boolean completed;
    private long progress;

    public DistanceProgressChallenge(GameContext game, GameChallenges.Challenge challenge) {
        super(game, challenge);

        target = challenge.getRewardAmount();
    }

    public StaminaEvents.StaminaEventListener createProgressListener() {
        return new StaminaEvents.StaminaEventListener() {
            @Override
            public void onStaminaStart() {
            }

            @Override
            public void onHoldStart(HoldNote hold, double when, double progress) {
            }

            @Override
            public void onDistanceChanged(double distance) {
                // Math.round on a double gives a long; for example, 12.5 becomes 13 and 12.49
                // becomes 12.
                final long newDistance = Math.round(distance);

                // Only strict increases are reported, so progress never goes down. Since it starts
                // at 0, distances below 0.5 are ignored.
                if (newDistance > progress) {
                    progress = newDistance;
                    game.getService(ChallengeTracker.class).setProgress(challenge, newDistance);

                    // With a target of 100, a distance of 99.6 rounds to 100 and completes the
                    // challenge. The flag makes sure complete is called at most once.
                    if (!completed && newDistance >= target) {
                        completed = true;
                        game.getService(ChallengeTracker.class).complete(challenge);
                    }
                }
            }

            @Override
            public void onHoldEnd(HoldNote hold, double when, double progress) {
            }

            @Override
            public void onPulse(int progress, double staminaBonusPulses) {
            }

            @Override
            public void onBonusPulses(int staminaBonusPulses) {
            }

            @Override
            public void onStaminaEnd() {
            }

            @Override
            public void onStaminaProgress(int progress) {
            }
        };
    }

    @Override
    protected void start() {
        // Each call adds a new listener, and all of them update the same fields.
        game.getService(StaminaEvents.class).addListener(createProgressListener());
    }
}
