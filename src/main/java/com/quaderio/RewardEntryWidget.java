/*
 * Builds one reward row by delegating to the shared event config: a null reward throws, the config
 * must exist in the App registry, its onChanged task runs, and this entry's chest slots are stored
 * on the config before addRewardRow.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.ui.chest.ChestSlotData;
import com.quaderio.vw.api.Reward;

/**
 * A widget that represents a single reward entry in the leaderboard event tier list.
 */
class RewardEntryWidget extends LayoutTable {

    private final Actor actor = null;
    private final LeaderboardEventScreen.EventConfig config;

    public RewardEntryWidget(Reward reward, Array<ChestSlotData> chestSlots) {
        if (reward == null)
            throw new NullPointerException("Reward must not be null");
        config = (LeaderboardEventScreen.EventConfig) App.getInstance().getObject("screens.leaderboard.event.config");
        Preconditions.checkNotNull(config);
        Task.Functions.run(config.onChanged);
        config.setChestSlots(chestSlots);
        config.addRewardRow(this, reward);
    }

}
