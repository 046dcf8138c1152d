/*
 * Declares how a difficulty judges note timing and scores notes, together with the TimingJudgement
 * grades. Each grade has a numeric index and a lowercase name, with lookups both ways and two
 * fixed orderings, one for scoring grades and one for display.
 */
package com.quaderio.dance.game.play.context;

import com.quaderio.dance.game.map.Note;

import java.util.ArrayList;
import java.util.List;

public interface Difficulty {

    /**
     * Declaration order differs from index order: MISS has index -1 but is declared between GREAT
     * and PERFECT, so ordinal() cannot stand in for index.
     */
    enum TimingJudgement {
        BAD(0, "bad"),
        GOOD(1, "good"),
        GREAT(2, "great"),
        MISS(-1, "miss"),
        PERFECT(3, "perfect");

        public final int index;
        public final String name;

        TimingJudgement(int index, String name) {
            this.index = index;
            this.name = name;
        }

        /**
         * Any index outside -1 to 3 throws IllegalArgumentException without a message.
         */
        public static TimingJudgement fromIndex(int index) {
            switch (index) {
                case 0:
                    return BAD;
                case 1:
                    return GOOD;
                case 2:
                    return GREAT;
                case 3:
                    return PERFECT;
                case -1:
                    return MISS;
            }
            throw new IllegalArgumentException();
        }

        /**
         * Names must match exactly; an unknown string throws IllegalArgumentException, and null
         * throws NullPointerException from the string switch.
         */
        public static TimingJudgement fromString(String name) {
            switch (name) {
                case "bad":
                    return BAD;
                case "good":
                    return GOOD;
                case "great":
                    return GREAT;
                case "miss":
                    return MISS;
                case "perfect":
                    return PERFECT;
            }
            throw new IllegalArgumentException();
        }

        /**
         * Builds a new list on each call, ascending by index and leaving out MISS, the only grade
         * not included.
         */
        public static Iterable<TimingJudgement> getScoringJudgements() {
            List<TimingJudgement> judgements = new ArrayList<TimingJudgement>();
            judgements.add(BAD);
            judgements.add(GOOD);
            judgements.add(GREAT);
            judgements.add(PERFECT);
            return judgements;
        }

        /**
         * Builds a new list on each call, ordered from best to worst and ending with MISS.
         */
        public static Iterable<TimingJudgement> getDisplayOrder() {
            List<TimingJudgement> judgements = new ArrayList<TimingJudgement>();
            judgements.add(PERFECT);
            judgements.add(GREAT);
            judgements.add(GOOD);
            judgements.add(BAD);
            judgements.add(MISS);
            return judgements;
        }
    }

    TimingJudgement judge(Note.NoteType noteType, long timingOffset);

    long getTimeWindow();

    long getScore(Note.NoteType noteType, TimingJudgement judgement);

    long getOffset();

    float getMultiplier();

    boolean isScoring(TimingJudgement judgement);
}
