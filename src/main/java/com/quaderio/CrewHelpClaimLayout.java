/*
 * Builds a popup table for a list of ClaimBoxItem rewards. A header shows Strings.claim with the
 * count over maxClaimableLimit. Below it comes one row per item with the reward's image, the
 * sender's login and a claim button. Each button calls CrewAPI.claimCrewHelpReward with its own
 * item's rewardId.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ui.PopupButton;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.skin.Skin;
import com.quaderio.crews.CrewHelpData;
import com.quaderio.crews.api.CrewAPI;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.ui.rewards.RewardBuilder;

/**
 * Popup listing the crew help rewards waiting to be claimed, out of the most that may be held, one
 * row per reward with its sender and a claim button. A claimed reward's row is removed.
 */
public class CrewHelpClaimLayout extends BlankTooltipContent {
    private final Array<CrewHelpData.ClaimBoxItem> rewards;
    private final int maxClaimableLimit;

    public CrewHelpClaimLayout(Array<CrewHelpData.ClaimBoxItem> rewards, int maxClaimableLimit) {
        this.rewards = Preconditions.c(rewards);
        this.maxClaimableLimit = maxClaimableLimit;
    }

    @Override
    public Actor buildMain(Skin skin) {
        return new LayoutTable() {
            {
                // The count is rewards.size at build time. With 3 rewards and a limit of 5, the
                // header reads Strings.claim followed by "3/5".
                e(new Label(Strings.claim + " " + rewards.size + "/" + maxClaimableLimit, Style.createBoldLabelStyle(34, Style.WHITE))).a(0, 26, 20, 26).v();
                for (final CrewHelpData.ClaimBoxItem item : rewards) {
                    final LayoutTable row = new LayoutTable();
                    row.e(new RewardBuilder(item.reward).build()).o(16);
                    row.e(new Label(item.senderLogin, Style.createBoldLabelStyle(28, Style.WHITE))).c().t();
                    final TextButton claimButton = PopupButton.create(PopupButton.PopupButtonType.FULL, Strings.claim);
                    // item and row are final per loop pass, so each button sends its own rewardId
                    // and passes its own row as row::P. The last argument is an empty lambda.
                    claimButton.a(() -> CrewAPI.claimCrewHelpReward(item.rewardId, row::P, () -> {
                    }));
                    row.e(claimButton);
                    e(row).d().g().a(6, 26, 6, 26).v();
                }
            }
        };
    }

    @Override
    public Actor buildPreview(Skin skin) {
        // Returns null, so this popup supplies only its main part.
        return null;
    }
}
