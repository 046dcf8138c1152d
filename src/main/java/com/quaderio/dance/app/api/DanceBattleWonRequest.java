/*
 * Carries the data for a won dance battle, handed to the APIRequest superclass under the name
 * monster_battle_won. All fields are public with no setters, so callers assign them directly.
 * BattleWonStats groups the results of one battle, and Hits counts notes by kind, used as a list
 * in hits and singly in misses.
 */
package com.quaderio.dance.app.api;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

import java.io.Serializable;

public class DanceBattleWonRequest extends APIRequest<APIResponse> {
    public long loading_time;
    public BattleWonStats stats;
    public Array<Long> challenge_progress;
    public String event_id;
    public boolean caught;
    public String battle_id;
    public boolean[] loot;
    public String place;
    public String ghost;
    public int spent_disk;

    public DanceBattleWonRequest() {
        super("monster_battle_won");
    }


    public static class BattleWonStats implements Serializable {
        public ObjectIntMap<String> collectibles = new ObjectIntMap<>();
        public String recording = "dummydata";
        public Array<Integer> skills;
        public Array<Hits> hits;
        public Hits misses;
        public Array<Integer> scores;
        public int stars;
        public int boost;
        public double score;
        public int combo;
        public long time;
        public boolean win;
        public boolean forfeit;
        public int stamina;

        public static final class Hits implements Serializable {
            public int taps;
            public int swipes;
            public int mines;
            public int holds;

            // Mines are not counted
            public int total() {
                // For taps 3, swipes 2, holds 1 and mines 4 this returns 6.
                return taps + swipes + holds;
            }
        }
    }
}
