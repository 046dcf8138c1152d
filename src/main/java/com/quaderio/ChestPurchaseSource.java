/*
 * Supplies chest rewards to the gacha reward details layout. Rewards come from
 * ChestManager.openChest, using the chest id, price and ad network held here. showRewards only
 * runs onDone, and onDismiss does nothing.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.gacha.details.GachaRewardDetailsLayout;
import com.quaderio.platform.OffersOS;
import com.quaderio.player.items.Price;
import com.quaderio.ui.chest.ChestManager;
import com.quaderio.vw.api.Reward;

public class ChestPurchaseSource implements GachaRewardDetailsLayout.RewardDataSource {
    private final String chestId;
    private final Price price;
    private final OffersOS.AdNetwork adNetwork;

    public ChestPurchaseSource(String chestId, Price price, OffersOS.AdNetwork adNetwork) {
        // The chest id is required. price and adNetwork are stored as given and passed unchanged
        // to openChest.
        this.chestId = Preconditions.checkNotNull(chestId);
        this.price = price;
        this.adNetwork = adNetwork;
    }

    @Override
    public boolean isEmpty() {
        // Always reports content, so the layout treats this source as having rewards to request.
        return false;
    }

    @Override
    public void showRewards(Task onDone, Task.Consumer1<Boolean> canDismiss, Task.Consumer1<Array<Reward>> onComplete) {
        Task.functions.run(onDone);
    }

    @Override
    public void requestRewards(Task.Consumer1<Array<Reward>> callback) {
        // The callback receives the reward array from ChestManager once the open completes.
        App.getManager(ChestManager.class).openChest(chestId, price, adNetwork, callback);
    }

    @Override
    public void onDismiss() {

    }
}
