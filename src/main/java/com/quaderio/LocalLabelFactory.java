package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.font.Label;

/**
 * Renders chat messages of the local user as plain labels
 */
public class LocalLabelFactory implements ChatMessageRenderer {
    @Override
    public Actor render(ChatLogMessage chatMessage) {
        // Text is prefixed with "local:" and the login; markup is disabled, so message text is
        // shown as it is.
        return new Label("local:" + App.getModules().getUser().getLogin() + ":" + chatMessage, SkinAssets.skin) {{
            setMarkupEnabled(false);
        }};
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
