/*
 * Serializable quest event that carries descriptive content: optional tier progress, a song
 * banner, a trophy block, a text with a link, a countdown and a war flag. It extends QuestEvent,
 * so it also has the shared type and title. TrophyInfo, TierInfo and SongBanner are Serializable
 * themselves, which Java serialization needs for non-transient fields of a Serializable parent. It
 * holds no logic, only public fields that the code building the event fills in.
 */
package com.quaderio.quests;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;

public class DescriptionEventItem extends QuestEvent {
    public static class TrophyInfo implements Serializable {
        public Reward reward;
        public String title;
        public String text;
        public float progress;
        public boolean complete;
    }

    public static class TierInfo implements Serializable {
        public int rank;
        public float progress;
        public String tierText;
        public String helpText;
        public String rewardPopupText;
        public Array<Object> rewardPopup;
    }

    public static class SongBanner implements Serializable {
        public String title;
        public String artist;
        public String albumUrl;
        public String text;
        public String link;
    }

    public TierInfo tierInfo;
    public SongBanner song;
    public ObjectMap<String, String> go;
    public String text;
    public String link;
    public TimeUtils.Countdown seconds;
    public boolean war;
    public int trophy;
    public TrophyInfo trophyInfo;
}
