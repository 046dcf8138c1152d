/*
 * Turns the song's achievements into events for AchievementListener instances. The constructor
 * sorts them once: COMBO entries go into comboAchievements under their target, SCORE entries go
 * into scoreQueue in list order, and PLAYS entries stay only in the full list. A listener added to
 * the GameListener service sends every PLAYS achievement at song start. A StaminaEvents listener
 * sends COMBO ones from onStep and SCORE ones from setBaseValue, all through target, and
 * AchievementRelay passes each event on to the registered listeners. The busy flag is only stored
 * here; AchievementView sets and reads it.
 */
package com.quaderio;

import com.quaderio.dance.game.play.game.achievements.GameAchievements.GameAchievement;
import com.quaderio.dance.game.play.game.achievements.GameAchievements.GameAchievement.Type;
import com.badlogic.gdx.utils.IntMap;
import com.quaderio.debug.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Used for communicating via the {@link AchievementListener}
 */
public class AchievementController extends GameController<AchievementController.AchievementListener> {
	private final List<GameAchievement> achievements;
	/**
	 * Only the head is checked, so entries fire in list order: with targets 500 then 300, a
	 * rounded score of 400 fires neither.
	 */
	private final Queue<GameAchievement> scoreQueue;
	/**
	 * IntMap of the COMBO achievements; the constructor hands in each one with its target cast to
	 * int.
	 */
	private final IntMap<GameAchievement> comboAchievements;
	private static final Log log = new Log(AchievementController.class);
	/**
	 * Starts false, and nothing in this class reads it; AchievementView uses it to show one popup
	 * at a time.
	 */
	private boolean busy;

	public AchievementController(GameContext game) {
		super(game, new AchievementRelay());
		this.comboAchievements = new IntMap<>();
		this.scoreQueue = new LinkedList<>();
		// GameListener and StaminaEvents must already be registered as services, which
		// GameSetup.install does before creating this controller.
		game.getService(GameListener.class).addListener(createPlaysListener());
		game.getService(StaminaEvents.class).addListener(createScoreListener());
		achievements = game.getSong().getAchievements().getAchievements();
		for (GameAchievement achievement : achievements) {
			if (achievement.getType() == GameAchievement.Type.COMBO) {
				comboAchievements.a((int) achievement.getTarget(), achievement);
			} else if (achievement.getType() == GameAchievement.Type.SCORE) {
				scoreQueue.add(achievement);
			}
		}
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
		log.verboseFormat("Set to busy=%b", busy);
	}

	/**
	 * Sends an event for every achievement with type {@link Type#PLAYS}.
	 */
	private NoteEventListener createPlaysListener() {
		return new NoteEventListener.NoteEventAdapter() {
			@Override
			public void onSongStart() {
				for (GameAchievement achievement : achievements) {
					if (achievement.getType() == Type.PLAYS) {
						target.onAchievement(achievement);
					}
				}
			}
		};
	}

	/**
	 * Sends events for achievements with type {@link Type#COMBO} and {@link Type#SCORE}.
	 */
	private StaminaEvents.StaminaEventListener createScoreListener() {
		return new StaminaEvents.StaminaEventListener() {
			@Override
			public void addEntry(HoldNote holdNote, double value, double maxValue) {
			}

			@Override
			public void removeEntry(HoldNote holdNote, double value, double maxValue) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onStop() {
			}

			@Override
			public void onStep(int combo) {
				final GameAchievement achievement = comboAchievements.c(combo);
				if (achievement != null) {
					target.onAchievement(achievement);
				}
			}

			@Override
			public void setBaseValue(double score) {
				GameAchievement peek = scoreQueue.peek();
				// Math.round turns 249.6 into 250, so with targets 100 and 250 one call sends
				// both; the listener is told before the head is removed.
				while (peek != null && Math.round(score) >= peek.getTarget()) {
					target.onAchievement(peek);
					scoreQueue.poll();
					peek = scoreQueue.peek();
				}
			}

			@Override
			public void onLevelChanged(int level) {
			}

			@Override
			public void onBeatChanged(int beat, double multiplier) {
			}
		};
	}

	/**
	 * Forwards the {@link AchievementListener#onAchievement(GameAchievement)} method
	 */
	static class AchievementRelay extends DeferredRegistry.Holder<AchievementListener> implements AchievementListener {
		private AchievementRelay() {
		}

		@Override
		public void onAchievement(final GameAchievement achievement) {
			forEach(listener -> listener.onAchievement(achievement));
		}
	}

	public interface AchievementListener {
		void onAchievement(GameAchievement achievement);
	}
}
