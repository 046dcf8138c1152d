/*
 * Describes a trigger as a type plus an integer value, and maps each trigger type to the tracker
 * that follows it during play. A caller takes the trigger's type and calls create with the game
 * context, the trigger itself and a key; the tracker gets the trigger so it can read its value.
 */
package com.quaderio.dance.game.play.game.dancer.active;

import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.GameContext;
import com.quaderio.ActiveTriggerTracker;
import com.quaderio.ComboTriggerTracker;
import com.quaderio.PerfectTriggerTracker;
import com.quaderio.PerfectKeyTriggerTracker;
import com.quaderio.NoteKeyTriggerTracker;
import com.quaderio.NoteTriggerTracker;
import com.quaderio.ScoreTriggerTracker;
import com.quaderio.TimeTriggerTracker;

public interface ActiveTrigger {
	public enum ActiveTriggerType {
		COMBOS,
		NOTES,
		NOTES_KEY,
		PERFECTS,
		PERFECTS_KEY,
		SCORE,
		TIME;

		/**
		 * Only NOTES_KEY and PERFECTS_KEY read the key, so any value may be passed for the other
		 * types; both perfect variants fix the judgement to PERFECT.
		 */
		public ActiveTriggerTracker create(GameContext context, ActiveTrigger trigger, int key) {
			switch (this) {
				case COMBOS:
					return new ComboTriggerTracker(context, trigger);
				case NOTES:
					return new NoteTriggerTracker(context, trigger);
				case NOTES_KEY:
					return new NoteKeyTriggerTracker(context, trigger, key);
				case PERFECTS:
					return new PerfectTriggerTracker(context, trigger, Difficulty.TimingJudgement.PERFECT);
				case PERFECTS_KEY:
					return new PerfectKeyTriggerTracker(context, trigger, key, Difficulty.TimingJudgement.PERFECT);
				case SCORE:
					return new ScoreTriggerTracker(context, trigger);
				case TIME:
					return new TimeTriggerTracker(context, trigger);
				default:
					throw new IllegalArgumentException("I don't know what I am? " + this);
			}
		}
	}

	public ActiveTriggerType getType();

	public int getValue();
}
