package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;

/**
 * The lost panel when a retry restarts the run under a shield: below the retry button it tells how
 * long the shield lasts.
 */
public class ShieldRetryPanel extends LostPanel {
    public ShieldRetryPanel(final Task onRetry) {
        super(onRetry);
        // Whole seconds, as the restart shield's duration is given in remote config.
        final int shieldSeconds = (int) RemoteConfig.RESTART_SHIELD_DURATION.getDouble();
        row();
        add(new Label(Strings.shieldDurationMessage(Strings.formatSeconds(shieldSeconds)), Style.createBoldLabelStyle(34, Style.WHITE)));
    }
}
