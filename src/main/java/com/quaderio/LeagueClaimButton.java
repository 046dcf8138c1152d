package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.ui.Style;
import com.quaderio.currency.Currency;
import com.quaderio.gen.Strings;
import com.quaderio.player.items.Price;
import com.quaderio.ui.util.Spinner;
import com.quaderio.vw.api.Reward;

/**
 * Button shown after a league ends. Clicking it grants the user's reward when it is in free currency and completes the
 * league in the {@link LeagueManager}.
 */
public class LeagueClaimButton extends LayoutTable {
    public LeagueClaimButton(final App context, final League league) {
        final String userId = context.findManager(PlayerSession.class).getUser().userId;
        final int rank = LeagueNavigator.getParticipantRank(league, userId);
        // Ranks start at 1, so the participant list index is rank - 1. Without a rank there is no
        // reward, and the button shows the dismiss text.
        final Reward reward = rank > 0 ? league.getParticipants().b(rank - 1).getReward() : null;

        final Button button = new TextButton(reward != null ? Strings.CLAIM : Strings.DISMISS, Style.Buttons.createGrayButton(false));
        button.a_().forceAllCaps = true;
        // One tap marks the claim as made, disables the button and shows a spinner, so the reward
        // cannot be granted twice.
        final boolean[] claimed = {false};
        a((Actor.a) () -> {
            if (claimed[0]) {
                return;
            }
            claimed[0] = true;
            button.f(true);
            Spinner.showBar(this);
            // The reward is added locally only for free currency. Every other reward type relies
            // on completeLeague alone.
            if (reward != null && Currency.CurrencyType.fromId(reward.type) == Currency.CurrencyType.FREE) {
                context.findManager(Currency.class).addPrice(Price.fromParts(reward.type, reward.amount));
            }
            // This runs whether or not there was a reward, so dismissing also completes the
            // league.
            context.findManager(LeagueManager.class).completeLeague(league.getLeagueId(), userId);
        });
        e(button).c().f();
    }
}
