package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.currency.Currency;
import com.quaderio.reward.RewardFactory;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.vw.api.Reward;

/**
 * The factory every reward view registry starts with: the currency rewards, shown by the reward
 * builder with their icon and amount. They open no popup.
 */
@Deprecated
public class BaseRewardFactory implements RewardFactory {
    @Override
    public String[] getSupportedTypes() {
        final Currency.CurrencyType[] currencies = Currency.CurrencyType.values();
        final String[] types = new String[currencies.length];
        for (int i = 0; i < currencies.length; i++) {
            types[i] = currencies[i].getId();
        }
        return types;
    }

    @Override
    public Actor createView(Reward reward, RewardViewTypes type, RewardViewRegistry.RewardViewOptions options) {
        return new RewardBuilder(reward).build();
    }

    @Override
    public PopupBase createPopup(Reward reward, RewardViewTypes type) {
        return null;
    }
}
