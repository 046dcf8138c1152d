/*
 * Quest event that lists rewards: each EventReward pairs a text with reward type names and Reward
 * objects, and chestsDisplayData holds the chest slot data shown with them.
 */
package com.quaderio.quests;

import com.badlogic.gdx.utils.Array;
import com.quaderio.ui.chest.ChestSlotData;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;

public class RewardsEventItem extends QuestEvent {
    public static class EventReward implements Serializable {
        public String text;
        public Array<String> rewardTypes;
        public Array<Reward> rewards;
    }

    public Array<EventReward> rewards;
    public Array<ChestSlotData> chestsDisplayData;
}
