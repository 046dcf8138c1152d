/*
 * Declares a factory that turns a Reward into a scene2d Actor view or a PopupBase for one of the
 * listed view contexts. getSupportedTypes reports which types an implementation handles.
 */
package com.quaderio.reward;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.PopupBase;
import com.quaderio.RewardViewRegistry;
import com.quaderio.vw.api.Reward;

@Deprecated
public interface RewardFactory {
    @Deprecated
    public static enum RewardViewTypes {
        BATTLE_REWARDS,
        CASH_SHOP,
        DEFAULT,
        DESCRIPTION,
        END_GAME,
        EVENT_REWARDS,
        GACHA,
        GACHA_DESCRIPTION,
        GACHA_SPINNER,
        GACHA_SPINNER_DESCRIPTION,
        GACHA_SPINNER_OVERLAY,
        GIFT_INBOX,
        GIFT_INBOX_DESCRIPTION,
        LEADERBOARD,
        LEADERBOARD_DESCRIPTION,
        LEADERBOARD_MINI,
        LEVEL_UP,
        LEVEL_UP_TEXT,
        LOOT,
        LOOT_DESCRIPTION,
        LOOT_SUMMARY,
        LOOT_TABLE,
        MISSION,
        MISSION_REWARD,
        PRIZES,
        QUEST,
        QUEST_COMPLETED,
        QUEST_DESCRIPTION,
        RAID,
        SMALL,
        TOP_5000_LEADERBOARD_DESCRIPTION;
    }

    public String[] getSupportedTypes();

    public Actor createView(Reward reward, RewardViewTypes type, RewardViewRegistry.RewardViewOptions options);

    public PopupBase createPopup(Reward reward, RewardViewTypes type);
}
