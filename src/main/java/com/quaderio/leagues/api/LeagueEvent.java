package com.quaderio.leagues.api;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.gacha.RewardBonus;
import com.quaderio.leaderboard.api.Leaderboard;
import com.quaderio.net.http.APIResponse;
import com.quaderio.quests.QuestEvent;

/**
 * The event info of a league event.
 */
public class LeagueEvent extends APIResponse {

    /** The list of leaderboard players for this event. */
    public Array<Leaderboard.LeaderboardPlayer> players;

    /** The list of quests that are part of this event. */
    public Array<ObjectMap<String, Object>> eventQuests;

    /** The title of the event. */
    public String title;

    /** The number of seconds left in the event. */
    public int seconds;

    /** The personal standing for this event. */
    public Leaderboard.LeaderboardPersonal personal;

    /**
     * A quest entry that also carries a reward bonus.
     */
    public static class BonusEventQuest extends QuestEvent {
        public RewardBonus bonus;
    }
}
