/*
 * Turns the challenge part of a song map into a `GameChallenges`. `load` builds one `Challenge`
 * per nested map given for "challenges" and wraps them in an unmodifiable list. It then reads an
 * optional challenge reward and a stage string. Each `Challenge` copies its fields straight from
 * its own map. Two setters later overwrite its threshold fields in place, so the loaded objects
 * stay mutable and are shared by everyone holding the list.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.dance.game.play.game.challenges.GameChallenges;
import com.quaderio.vw.api.Reward;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Challenges implements GameChallenges {
    /**
     * Stays null unless the map passes the `a` check for "challenge_reward".
     */
    private Reward reward;
    private String stage;
    private List<GameChallenges.Challenge> challenges;

    public static Challenges load(GdxMap<String, Object> data) {
        Challenges challenges = new Challenges();
        List<GameChallenges.Challenge> challengeList = new ArrayList<>();

        if (data.a("challenges")) {
            for (GdxMap<String, Object> modifier : data.h("challenges")) {
                challengeList.add(Challenge.load(modifier));
            }
        }
        // Callers cannot add or remove challenges through this list, but each `Challenge` in it
        // can still be changed through `setCurrent` and `setGoal`.
        challenges.challenges = Collections.unmodifiableList(challengeList);

        if (data.a("challenge_reward")) {
            challenges.reward = Reward.fromMap(data.g("challenge_reward"));
        }
        challenges.stage = data.i("challenge_stage");
        return challenges;
    }

    @Override
    public List<GameChallenges.Challenge> getChallenges() {
        return challenges;
    }

    public static class Challenge implements GameChallenges.Challenge {
        private String id;
        private String text;
        private Type type;
        /**
         * Both values can change after loading: `setGoal` replaces `threshold`, and `setCurrent`
         * replaces `nextThreshold`.
         */
        private long threshold, nextThreshold;
        private boolean minimum, lose, preventSaveMe, expand, resetProgress, preventWarning, passBelowThreshold;
        private String icon, description;
        /**
         * Starts as an empty `ObjectMap`, so `getParams` still returns a non-null map when the
         * source has no "data" entry.
         */
        private GdxMap<String, Object> data = new ObjectMap<>();

        public static Challenge load(GdxMap<String, Object> modifier) {
            Challenge challenge = new Challenge();
            challenge.id = modifier.i("id");
            // Both the type and the text are passed through `Preconditions.normalize`, so
            // `Type.fromId` and `getUnit` work with normalized strings rather than the raw map
            // values.
            challenge.type = Type.fromId(Preconditions.normalize(modifier.i("type")));
            challenge.threshold = modifier.e("threshold");
            challenge.nextThreshold = modifier.f("next_threshold");
            challenge.resetProgress = modifier.c("reset_progress");
            challenge.text = Preconditions.normalize(modifier.i("text"));
            challenge.icon = modifier.i("icon");
            challenge.minimum = modifier.c("minimum");
            challenge.expand = modifier.c("expand");
            challenge.lose = modifier.c("lose");
            challenge.preventSaveMe = modifier.c("prevent_save_me");
            challenge.description = modifier.i("description");
            challenge.passBelowThreshold = modifier.c("pass_below_threshold");
            challenge.preventWarning = modifier.c("prevent_warning");
            // Only when "data" is present does the value read for it replace the empty default
            // map.
            if (modifier.a("data")) {
                challenge.data = modifier.g("data");
            }
            return challenge;
        }

        @Override
        public GdxMap<String, Object> getParams() {
            return data;
        }

        @Override
        public String getTitle() {
            return description;
        }

        @Override
        public String getDescription() {
            return icon;
        }

        @Override
        public String getIcon() {
            return id;
        }

        @Override
        public long getTargetValue() {
            return nextThreshold;
        }

        @Override
        public String getUnit() {
            return text;
        }

        /**
         * Overwrites the value loaded from "next_threshold". `getTargetValue` returns whatever was
         * last set here; for example, after `setCurrent(40)`, `getTargetValue()` gives 40.
         */
        @Override
        public void setCurrent(long current) {
            this.nextThreshold = current;
        }

        @Override
        public long getRewardAmount() {
            return threshold;
        }

        /**
         * Overwrites the value loaded from "threshold", so from then on `getRewardAmount` reports
         * the goal passed here.
         */
        @Override
        public void setGoal(long goal) {
            this.threshold = goal;
        }

        @Override
        public Type getType() {
            return type;
        }

        @Override
        public boolean isTimed() {
            return minimum;
        }

        @Override
        public boolean isPassive() {
            return passBelowThreshold;
        }

        @Override
        public boolean isHidden() {
            return expand;
        }

        @Override
        public boolean isInverted() {
            return lose;
        }

        @Override
        public boolean isRepeatable() {
            return preventSaveMe;
        }

        @Override
        public boolean isOptional() {
            return preventWarning;
        }

        @Override
        public boolean isLocked() {
            return resetProgress;
        }
    }
}
