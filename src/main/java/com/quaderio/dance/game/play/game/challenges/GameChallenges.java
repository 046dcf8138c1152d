/*
 * Describes a set of challenges, each with display text, target and reward values, parameters, the
 * flags GameChallengeState reads, and a type keyed by a snake_case string id.
 */
package com.quaderio.dance.game.play.game.challenges;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.Preconditions;

import java.util.List;

public interface GameChallenges {

	List<Challenge> getChallenges();

	interface Challenge {
		GdxMap<String, Object> getParams();

		void setCurrent(long value);

		String getTitle();

		void setGoal(long value);

		String getDescription();

		String getIcon();

		long getTargetValue();

		String getUnit();

		long getRewardAmount();

		Type getType();

		boolean isTimed();

		boolean isPassive();

		boolean isHidden();

		boolean isInverted();

		boolean isRepeatable();

		boolean isOptional();

		boolean isLocked();
	}

	enum Type {
		ACTIVATE_SKILL("activate_skill"), BOOST("boost"), BOOSTED_SCORE("boosted_score"), CHAIN("chain"), COMBO("combo"), FINISH_SONG("finish_song"), HEAL("heal"), HIT(
				"hit"), MISS("miss"), SCORE("score"), STAMINA("stamina"), COLLECT("collect");

		private final String id;

		/**
		 * Scans values() in declaration order and compares ids with equals, so matching is
		 * case-sensitive; an unknown or null id throws IllegalArgumentException.
		 */
		public static Type fromId(String id) {
			for (Type type : values()) {
				if (type.id.equals(id)) {
					return type;
				}
			}
			throw new IllegalArgumentException(id);
		}

		private Type(String id) {
			// Null ids are rejected so fromId can call equals on every constant.
			this.id = Preconditions.checkNotNull(id);
		}
	}

}
