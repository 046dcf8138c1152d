/*
 * Turns server popup events into referral screens. An "input_referral" popup becomes a
 * ReferralInputScreen built from its title, url and optional reward. A "referral" popup becomes a
 * ReferralPopupScreen built from the mapped ReferralCode, and any other popup type is ignored. A
 * created screen is wrapped with a ResumeTransition and posted on the engine's event bus as a
 * ShowProviderEvent.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.referral.ReferralManager;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.popups.referral.ReferralInputScreen;
import com.quaderio.ui.popups.referral.ReferralPopupScreen;
import com.quaderio.util.Json;
import com.quaderio.vw.api.Reward;
import com.quaderio.vw.popups.PopupDisplaySystem;

/**
 * Opens the referral popups in response to popup events.
 */

public class ReferralPopupHandler extends EngineSystem {

    @ScreenAnnotations.ThreadedCall(listener = ServerPopupEvent.class)
    private void onPopupEvent(ServerPopupEvent event) {
        LayoutScreen screen = null;
        if (event.popup.type.equals("input_referral")) {
            final String title = event.popup.map.i("title");
            final String url = event.popup.map.i("url");
            // The reward stays null unless the map's a check on "reward" passes.
            final Reward reward = event.popup.map.a("reward") ? Reward.fromMap(event.popup.map.g("reward")) : null;
            screen = new ReferralInputScreen(title, url, reward);
        } else if (event.popup.type.equals("referral")) {
            // Json maps the popup map into the ReferralCode; each referrer reward then gets its
            // raw map from the "referrer_rewards" list at the same index, with the loop bounded by
            // the mapped reward count.
            ReferralManager.ReferralCode referralCode = new Json().fromObject(ReferralManager.ReferralCode.class, event.popup.map);
            if (event.popup.map.h("referrer_rewards") != null) {
                final Array<GdxMap<String, Object>> rewardsList = event.popup.map.h("referrer_rewards");
                for (int i = 0; i < referralCode.referrerRewards.size; ++i) {
                    referralCode.referrerRewards.b(i).setRewardMap(rewardsList.b(i));
                }
            }
            screen = new ReferralPopupScreen(referralCode);
        }

        if (screen != null) {
            getEngine().getEventBus().post(new PopupDisplaySystem.ShowProviderEvent(PopupDisplaySystem.createPopup(screen, new ResumeTransition())));
        }
    }
}
