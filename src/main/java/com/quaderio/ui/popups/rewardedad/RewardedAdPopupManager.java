/*
 * Listens for server popup events. When one of type rewarded_ad arrives while remote config sets
 * the appearance to after_loss, it converts the event's map into RewardedAdData and posts a
 * fade-in RewardedAdPopupScreen for display.
 */
package com.quaderio.ui.popups.rewardedad;

import com.quaderio.App;
import com.quaderio.ManagedListener;
import com.quaderio.debug.Log;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.FadeInTransition;
import com.quaderio.ServerPopupEvent;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.util.Json;
import com.quaderio.vw.popups.PopupDisplaySystem;

import java.io.Serializable;

public class RewardedAdPopupManager extends ManagedListener {
    public RewardedAdPopupManager(App app) {
        super(app);
    }

    @ScreenAnnotations.ThreadedCall(listener = ServerPopupEvent.class)
    private void onPopupReceived(ServerPopupEvent event) {
        if (event.popup.type.equals("rewarded_ad") && isAppearance(PopupAppearance.AFTER_LOSS)) {
            Log.logTrace("Rewarded ad popup received");
            final RewardedAdData data = new Json().fromObject(RewardedAdData.class, event.popup.map);
            // Each matching event posts a new popup, and that popup has no close listener.
            app.getEvents().post(new PopupDisplaySystem.ShowProviderEvent(PopupDisplaySystem.createPopup(new RewardedAdPopupScreen(app, data, null), new FadeInTransition())));
        }
    }

    public static boolean isAppearance(PopupAppearance value) {
        // Reads the remote-config string on every call, so a changed setting applies from the next
        // check.
        return PopupAppearance.fromValue(RemoteConfig.REWARDED_AD_POPUP_APPEARANCE.getString()).equals(value);
    }

    public static class RewardedAdData implements Serializable {
        String endpoint;
        String imageUrl;
        String trackingId;

        public static RewardedAdData createDefault() {
            // The endpoint and tracking id are fixed, so tracked events read like
            // defeat_shield,start. Only the banner URL comes from remote config.
            return new RewardedAdData() {{
                endpoint = "claim_booster";
                imageUrl = RemoteConfig.REWARDED_AD_POPUP_BANNER.getString();
                trackingId = "defeat_shield";
            }};
        }
    }

    public enum PopupAppearance {
        AFTER_LOSS("after_loss"),
        BEFORE_MINIGAME("before_minigame"),
        AFTER_MINIGAME_START("after_minigame_start"),
        NEVER("never");
        private final String value;

        public static PopupAppearance fromValue(String value) {
            for (PopupAppearance appearance : PopupAppearance.values()) {
                // Matching ignores case, so After_Loss gives AFTER_LOSS. An unknown string such as
                // later, or null, falls through to NEVER.
                if (appearance.value.equalsIgnoreCase(value)) {
                    return appearance;
                }
            }
            return NEVER;
        }

        PopupAppearance(String value) {
            this.value = value;
        }
    }
}
