/*
 * Holds one challenge ladder's title, description, reward and at-of-goal counts; EndGameProgress
 * turns at over goal into bar progress.
 */
package com.quaderio.dance.app.endgame.layout;

import com.quaderio.vw.api.Reward;

import java.io.Serializable;

public class EndGameChallengeResult {
    public static class ChallengeLadder implements Serializable {
        public String title;
        public String description;
        public int at;
        public int goal;
        public Reward reward;
        public boolean boldDescription;
    }
}
