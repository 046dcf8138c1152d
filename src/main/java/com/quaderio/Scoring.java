package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;

import java.util.ArrayList;
import java.util.List;

/**
 * Score and combo curves; strictfp keeps float results identical across platforms.
 */
public strictfp class Scoring implements ScoreCalculator {
    private List<List<NoteTypeValues>> comboCurves;
    private List<List<NoteTypeValues>> scoringCurves;
    private List<Integer> comboSteps;
    private List<Float> combosPerBeat;
    private List<Integer> trailEndCombos;
    private List<Integer> trailSlideCombos = new ArrayList<>();
    private int comboThreshold;

    /**
     * Same as {@link #load(GdxMap, GdxMap)}, with both map arguments being the same
     *
     * @param song The song map defining the scoring
     * @return A {@link Scoring} with properties based on song and dancer maps
     */
    public static Scoring load(GdxMap<String, Object> song) {
        return load(song, song);
    }

    /**
     * Reads scoring properties from song and dancer, and constructs a {@link Scoring}.
     *
     * @param song   The map from which to read values
     * @param dancer The map from which the combo steps are read
     * @return The {@link Scoring}
     */
    public static Scoring load(GdxMap<String, Object> song, GdxMap<String, Object> dancer) {
        List<List<NoteTypeValues>> scoringCurves = NoteTypeValues.load(song, "dancers", "scoring");
        Scoring scoring = new Scoring(scoringCurves);
        scoring.comboSteps = new ArrayList<>();
        // Combo steps come from the dancer map, while the curves come from the song.
        for (Number step : (Array<Number>) (Array) dancer.b("combos")) {
            scoring.comboSteps.add(step.intValue());
        }

        scoring.comboCurves = NoteTypeValues.load(song, "dancers", "combos");
        scoring.combosPerBeat = new ArrayList<>();
        scoring.trailEndCombos = new ArrayList<>();
        for (GdxMap<String, Object> dancerV : song.h("dancers")) {
            scoring.combosPerBeat.add(dancerV.d("combos_per_beat"));
            scoring.trailEndCombos.add(dancerV.e("trail_end_combo"));
            scoring.trailSlideCombos.add(dancerV.e("trail_slide_combo"));
        }

        // Each combo curve needs one entry per combo step, or the load fails.
        for (List<NoteTypeValues> curve : scoring.comboCurves) {
            if (scoring.comboSteps.size() != curve.size()) {
                throw new IllegalArgumentException("Multipliers are not equal: " + scoring.comboSteps.size() + ", " + curve.size());
            }
        }
        scoring.comboThreshold = song.e("combo_threshold");
        return scoring;
    }

    private Scoring(List<List<NoteTypeValues>> scoringCurves) {
        this.scoringCurves = scoringCurves;
    }

    /**
     * @param note  The note played
     * @param combo The current combo
     * @return The combo bonus for the {@code note} and {@code combo}
     */
    public @Override
    float scoreNote(Note note, int combo) {
        final int length = comboSteps.size();
        int requiredCombo = -1;
        // Picks the last step whose threshold the combo reaches, so steps should be ascending;
        // e.g. steps 10, 50, 100 and combo 60 pick index 1.
        for (int i = 0; i < length; i++) {
            if (combo >= comboSteps.get(i)) {
                requiredCombo = i;
            }
        }
        // A combo below the first step earns no bonus.
        if (requiredCombo == -1) return 0;
        return comboCurves.get(note.key).get(requiredCombo).get(note.getType());
    }

    public @Override
    int getMaxCombo() {
        return comboThreshold;
    }

    /**
     * @param note     The note played
     * @param judgment The judgement of the note
     * @return The score for the {@code note} and {@code judgement}
     */
    public @Override
    float scoreJudgement(Note note, Difficulty.TimingJudgement judgment) {
        return scoringCurves.get(note.key).get(judgment.index).get(note.getType());
    }

    /**
     * @param time The time (in millis) held
     * @return The variable score depending on how long a trail/hold is held
     */
    public @Override
    float scoreWithTime(Note note, Difficulty.TimingJudgement judgement, long time) {
        // Always uses the TRAIL value, even for holds; 2500 ms multiplies it by 2.5.
        return (time / 1000f) * scoringCurves.get(note.key).get(judgement.index).get(Note.NoteType.TRAIL);
    }

    /**
     * @return The combos gained per beat for the given dancer
     */
    public @Override
    float getMultiplier(int dancer) {
        return combosPerBeat.get(dancer);
    }

    /**
     * @return The combo awarded at the end of a trail for the given dancer
     */
    public @Override
    int getComboBonus(int combo) {
        // The argument is used as a dancer index into the per-dancer list, not as a combo count.
        return trailEndCombos.get(combo);
    }

    /**
     * @return The combo awarded for a trail slide for the given dancer
     */
    @Override
    public int getStarRating(int combo) {
        // Also a dancer index, returning the trail slide combo for that dancer.
        return trailSlideCombos.get(combo);
    }
}
