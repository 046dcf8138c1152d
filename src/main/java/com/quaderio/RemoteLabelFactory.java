/*
 * Holds a required User and builds one label per message. The label text is remote:, the user's
 * login, a colon and the message, with markup turned off.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.font.Label;
import com.quaderio.user.User;

/**
 * Renders chat messages of a remote user as plain labels; reports itself as disabled
 */
public class RemoteLabelFactory implements ChatMessageRenderer {
    private final User user;

    public RemoteLabelFactory(final User user) {
        // A null user fails at construction rather than when a message is rendered.
        if (user == null) {
            throw new NullPointerException("User must not be null");
        }
        this.user = user;
    }

    @Override
    public Actor render(ChatLogMessage chatMessage) {
        return new Label("remote:" + user.getLogin() + ":" + chatMessage, SkinAssets.skin) {{
            setMarkupEnabled(false);
        }};
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
