/*
 * Describes a source of achievements, each with rewards, a numeric target, an id and a type that
 * maps to and from a lowercase string id.
 */
package com.quaderio.dance.game.play.game.achievements;

import com.quaderio.vw.api.Reward;

import java.util.List;

public interface GameAchievements {
	List<GameAchievement> getAchievements();

	interface GameAchievement {
		List<Reward> getRewards();

		long getTarget();

		String getId();

		Type getType();

		public enum Type {
			COMBO, PLAYS, SCORE;

			/**
			 * Accepts only "combo", "plays" and "score", matched case-sensitively; any other id
			 * throws IllegalArgumentException carrying that id.
			 */
			public static Type fromId(String id) {
				switch (id) {
					case "combo": {
						return Type.COMBO;
					}
					case "plays": {
						return Type.PLAYS;
					}
					case "score": {
						return Type.SCORE;
					}
					default: {
						throw new IllegalArgumentException(id);
					}
				}
			}

			public String getId() {
				switch (this) {
					case COMBO: {
						return "combo";
					}
					case PLAYS: {
						return "plays";
					}
					case SCORE: {
						return "score";
					}
					default: {
						throw new IllegalArgumentException();
					}
				}
			}
		}
	}
}
