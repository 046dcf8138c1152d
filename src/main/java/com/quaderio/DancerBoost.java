package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;

import java.util.List;

/**
 * Boost values loaded from the song map; strictfp keeps the float arithmetic identical on every
 * platform.
 */
public strictfp class DancerBoost implements BoostCalculator {
    private float size, duration;
    private List<List<NoteTypeValues>> contributions, multipliers;

    /**
     * Reads boost properties from the song map and constructs a {@link BoostCalculator}.
     *
     * @param song   The map from which to read values
     * @return The {@link BoostCalculator}
     */
    public static DancerBoost load(GdxMap<String, Object> song) {
        DancerBoost boost = new DancerBoost();
        boost.size = song.g("boost").d("size");
        boost.duration = song.g("boost").d("duration");
        boost.contributions = NoteTypeValues.load(song, "dancers", "boost_contribution");
        boost.multipliers = NoteTypeValues.load(song, "dancers", "boost_multiplier");
        return boost;
    }

    private DancerBoost() {
    }

    /**
     * @return The amount of boost contributed by this note, or 0 on a miss
     */
    public @Override
    float getHitBoost(Note note, Difficulty.TimingJudgement judgement) {
        if (judgement == Difficulty.TimingJudgement.MISS) return 0f;
        // Lookup order is dancer key, then judgement index, then note type; each list must cover
        // every key and judgement used.
        return contributions.get(note.key).get(judgement.index).get(note.getType());
    }

    /**
     * @param time Held time in millis
     * @return The amount of boost contributed by this held note
     */
    public @Override
    float getHoldBoost(Note note, Difficulty.TimingJudgement judgement, long time) {
        // Time is in millis, so 1500 ms held scales the hit boost by 1.5; a MISS still yields 0.
        return getHitBoost(note, judgement) * (time / 1000f);
    }

    /**
     * @return The boost duration
     */
    public @Override
    float getBoost() {
        return duration;
    }

    /**
     * @return The size of a full gauge of boost
     */
    public @Override
    float getMaxBoost() {
        return size;
    }

    @Override
    public double getModifier(Note note, Difficulty.TimingJudgement judgement) {
        // Unlike getHitBoost, a MISS is not special-cased, so the multiplier table needs a row for
        // the MISS index.
        return multipliers.get(note.key).get(judgement.index).get(note.getType());
    }
}
