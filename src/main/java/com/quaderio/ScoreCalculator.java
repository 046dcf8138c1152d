/*
 * Scoring rules: multiplier, combo bonus and max combo; points for a note by combo, by timing
 * judgement, or by judgement and time played; and a score's star rating.
 */
package com.quaderio;

import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;

public interface ScoreCalculator {
	float getMultiplier(int combo);

	float scoreNote(Note note, int combo);

	float scoreJudgement(Note note, Difficulty.TimingJudgement judgement);

	float scoreWithTime(Note note, Difficulty.TimingJudgement judgement, long timePlayed);

	int getMaxCombo();

	int getComboBonus(int combo);

	int getStarRating(int score);
}
