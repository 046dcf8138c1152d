/*
 * Works out whether a challenge has failed, succeeded or is still pending from whether an active
 * tracker has triggered it.
 */
package com.quaderio.dance.game.play.game.challenges;

import com.quaderio.ChallengeTracker;

public enum GameChallengeState {
	FAILED, PENDING, SUCCESSFUL;

	public static GameChallengeState resolve(ChallengeTracker tracker, GameChallenges.Challenge challenge) {
		boolean someProgress = tracker.isActive() && tracker.isTriggered(challenge);
		// Timed challenges succeed until triggered and fail once triggered; otherwise a trigger
		// means success unless inverted, and no trigger means success only for passive challenges.
		if (challenge.isTimed()) {
			if (someProgress) {
				return GameChallengeState.FAILED;
			} else {
				return GameChallengeState.SUCCESSFUL;
			}
		} else {
			if (someProgress) {
				if (challenge.isInverted()) {
					return GameChallengeState.FAILED;
				} else {
					return GameChallengeState.SUCCESSFUL;
				}
			} else {
				if (challenge.isPassive()) {
					return GameChallengeState.SUCCESSFUL;
				} else {
					return GameChallengeState.PENDING;
				}
			}
		}
	}
}
