/*
 * Groups timing judgements into three tap effect kinds and gives the frame rate and scale for each
 * effect. A kind resolves its fps by delegating to one representative judgement, so both fps
 * lookups read the same table.
 */
package com.quaderio.dance.game.play.context;

public class TapEffectUtils {

    public enum TapTypes {

        GOOD_GREAT("good-great"),
        MISS("miss"),
        PERFECT("perfect");

        public final String name;

        TapTypes(String name) {
            this.name = name;
        }

        /**
         * GOOD joins GREAT and BAD joins MISS. A null judgement throws NullPointerException at the
         * switch; the closing throw is reached only for a constant not listed.
         */
        public static TapTypes fromJudgement(Difficulty.TimingJudgement judgement) {
            switch (judgement) {
                case PERFECT:
                    return TapTypes.PERFECT;
                case GREAT:
                case GOOD:
                    return GOOD_GREAT;
                case BAD:
                case MISS:
                    return MISS;
            }
            throw new IllegalArgumentException("NOTHING MATCHED " + judgement.name);
        }

        /**
         * Example: GOOD_GREAT asks for GOOD's fps, 42, which GREAT shares; MISS gives 38, which
         * BAD shares.
         */
        public static float getFps(TapTypes type) {
            switch (type) {
                case PERFECT:
                    return getFps(Difficulty.TimingJudgement.PERFECT);
                case GOOD_GREAT:
                    return getFps(Difficulty.TimingJudgement.GOOD);
                case MISS:
                    return getFps(Difficulty.TimingJudgement.MISS);
            }
            throw new IllegalArgumentException("Invalid TapType for fps " + type.name);
        }

        public static float getFps(Difficulty.TimingJudgement judgement) {
            switch (judgement) {
                case PERFECT:
                    return 50;
                case GOOD:
                case GREAT:
                    return 42;
                case BAD:
                case MISS:
                    return 38;
            }
            throw new IllegalArgumentException("Invalid judgement type for fps " + judgement.name);
        }

        /**
         * Better timing gives a smaller effect: PERFECT 0.65, GOOD and GREAT 0.925, BAD and MISS
         * full size 1.
         */
        public static float getScale(Difficulty.TimingJudgement judgement) {
            switch (judgement) {
                case PERFECT:
                    return 0.65f;
                case GOOD:
                case GREAT:
                    return 0.925f;
                case BAD:
                case MISS:
                    return 1f;
            }
            throw new IllegalArgumentException("Invalid judgement type for scale " + judgement.name);
        }

    }
}
