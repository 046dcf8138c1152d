/*
 * Builds a popup table listing CrewHelpRequestOption entries, each shown as a reward image
 * followed by a help button. Tapping a button sends a CrewHelpRequest for that option's type
 * through the current API client, then closes the popup.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ui.PopupButton;
import com.quaderio.assets.skin.Skin;
import com.quaderio.crews.CrewHelpData;
import com.quaderio.crews.api.help.CrewHelpRequest;
import com.quaderio.gen.Strings;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.vw.api.Reward;

/**
 * Popup offering the kinds of crew help that may be asked for, one button per option; a tap sends
 * the crew help request of that type and closes the popup.
 */
public class CrewHelpRequestLayout extends BlankTooltipContent {
    private final Array<CrewHelpData.CrewHelpRequestOption> options;

    public CrewHelpRequestLayout(Array<CrewHelpData.CrewHelpRequestOption> options) {
        this.options = Preconditions.c(options);
    }

    @Override
    public Actor buildMain(Skin skin) {
        return new LayoutTable() {
            {
                for (final CrewHelpData.CrewHelpRequestOption option : options) {
                    // A Reward is built from the option only so RewardBuilder can draw its type
                    // and amount. The request below carries just the type.
                    final Reward reward = new Reward();
                    reward.type = option.type;
                    reward.amount = option.amount;
                    e(new RewardBuilder(reward).build()).o(16);
                    final TextButton requestButton = PopupButton.create(PopupButton.PopupButtonType.FULL, Strings.HELP);
                    requestButton.a(() -> {
                        App.getInstance().currentApiClient().send(new CrewHelpRequest(option.type));
                        // Closing comes after send, so the request is handed to the client before
                        // the popup is dismissed.
                        popup.close();
                    });
                    e(requestButton).c().f().v();
                }
            }
        };
    }

    @Override
    public Actor buildPreview(Skin skin) {
        return null;
    }
}
