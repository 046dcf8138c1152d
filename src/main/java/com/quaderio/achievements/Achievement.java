package com.quaderio.achievements;

import com.badlogic.gdx.utils.Array;

import java.io.Serializable;

/**
 * A user's progress on one achievement as the server sends it: the number of completed tiers and
 * the store ids of those tiers.
 */
public class Achievement implements Serializable {
    public String achievementId;
    public int completion;
    public Array<String> googleAchievementIds;
}
