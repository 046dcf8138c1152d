/*
 * Response model for a tournament leaderboard, filled into public fields from the API reply. Most
 * sections come in a player and a troop variant, with troops being crews. findUserTierIndex
 * searches whichever tier list a flag selects for the entry marked as the user's.
 * LeaderboardCrew.toCrew turns a crew row into a Crew through ServerCrew and CrewUtils.
 */
package com.quaderio.leaderboard.api;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.CrewUtils;
import com.quaderio.crews.Crew;
import com.quaderio.crews.api.ServerCrew;
import com.quaderio.crews.flag.Flag;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.net.http.APIResponse;
import com.quaderio.ui.chest.ChestSlotData;
import com.quaderio.util.Gender;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;

public class Leaderboard extends APIResponse {
    /**
     * Page counts for the players and troops lists, kept separately because each list is paged on
     * its own.
     */
    public int playersTotalPages;
    public int troopsTotalPages;
    public LeaderboardTop top;
    public LeaderboardPersonal personal;
    public LeaderboardTier tiers;
    public Array<LeaderboardPlayer> players;
    public Array<LeaderboardCrew> troops;
    public ObjectMap<String, Object> go;
    public String eventId;
    public String title;
    public TimeUtils.Countdown seconds;
    public boolean royale;
    public boolean schedule;

    /**
     * Returns the index of the first tier flagged userAt, or -1 if none is; for flags false, true,
     * false it returns 1. tiers must be non-null.
     */
    public int findUserTierIndex(boolean players) {
        Array<LeaderboardTier.LeaderboardTierItem> items = players ? tiers.players : tiers.troops;
        for (int i = 0; i < items.size; i++) {
            // The scan stops at the first match, so if more than one tier were flagged, later ones
            // would be ignored.
            if (items.b(i).userAt) {
                return i;
            }
        }
        return -1;
    }

    public static class LeaderboardTop implements Serializable {
        public LeaderboardTopDescriptions player;
        public LeaderboardTopDescriptions troop;


        public static class LeaderboardTopDescriptions implements Serializable {
            public String left;
            public String right;
        }
    }

    public static class LeaderboardCrew implements Serializable {
        public int score;
        public Flag flag;
        public String id;
        public String name;
        /**
         * Marks the row belonging to the current user's crew.
         */
        public boolean userAt;
        public Array<Reward> prize;

        /**
         * Only name, flag and id carry over; the second ServerCrew argument is passed as an empty
         * string.
         */
        public static Crew toCrew(LeaderboardCrew leaderboardCrew) {
            ServerCrew serverCrew = new ServerCrew(leaderboardCrew.name, "", leaderboardCrew.flag);
            serverCrew.id = leaderboardCrew.id;
            return CrewUtils.crewFromServer(serverCrew);
        }
    }

    public static class LeaderboardPersonal implements Serializable {
        public LeaderboardPersonalItem player;
        public LeaderboardPersonalItem troop;


        public static class LeaderboardPersonalItem implements Serializable {
            public Array<ChestSlotData> chestsDisplayData;
            public String name;
            public int rank;
            public String rankText;
            public Array<Reward> rewards;
            public LeaderboardPersonalNextReward nextReward;
            public String nextTierText;
            public int trophies;
        }


        public static class LeaderboardPersonalNextReward implements Serializable {
            public Array<Reward> rewards;
            public String text;
            public String title;
        }
    }

    public static class LeaderboardTier implements Serializable {
        public Array<LeaderboardTierItem> players;
        public Array<LeaderboardTierItem> troops;

        public static class LeaderboardTierItem implements Serializable {
            public Array<ChestSlotData> chestsDisplayData;
            public String iconUrl;
            public String leader;
            public String left;
            public Reward reward;
            public Array<Reward> rewards;
            public String title;
            public int trophies;
            public boolean userAt;
        }
    }

    /**
     * One row of the players list, with the player's inventory and gender used for the avatar
     * display.
     */
    public static class LeaderboardPlayer implements Serializable {
        public int score;
        public ServerInventory inventory;
        public String login;
        public Gender gender;
        public Array<Reward> prize;
        public String prizeText;
        public String userId;

    }
}
