package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;

/**
 * A battle's stamina rules, from its "stamina" data: the starting stamina ("base"), the loss of a
 * missed note ("miss"), the drain of a lane index ("lane"), and the gain and drain of a hit by its
 * judgement ("gain" and "drain", one value per scoring judgement, BAD to PERFECT).
 */
public class StaminaRules implements TimingScoring {
	private float base;
	private float miss;
	private float lane;
	private final float[] gain = new float[4];
	private final float[] drain = new float[4];

	public static StaminaRules load(GdxMap<String, Object> stamina) {
		final StaminaRules rules = new StaminaRules();
		rules.base = stamina.d("base");
		rules.miss = stamina.d("miss");
		rules.lane = stamina.d("lane");
		final Array<Number> gains = stamina.k("gain");
		final Array<Number> drains = stamina.k("drain");
		for (int i = 0; i < 4; i++) {
			rules.gain[i] = gains.get(i).floatValue();
			rules.drain[i] = drains.get(i).floatValue();
		}
		return rules;
	}

	@Override
	public float getBaseValue() {
		return base;
	}

	@Override
	public float getComboValue(int combo) {
		return lane;
	}

	@Override
	public float getNoteValue(Note note) {
		return miss;
	}

	@Override
	public float getJudgedValue(Note note, Difficulty.TimingJudgement judgement) {
		return drain[judgement.index];
	}

	@Override
	public float getStaminaCost(Note note, Difficulty.TimingJudgement judgement) {
		return gain[judgement.index];
	}
}
