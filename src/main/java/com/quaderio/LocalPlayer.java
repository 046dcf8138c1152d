package com.quaderio;

import com.quaderio.user.User;

/**
 * Marks the entity that the player on this device controls.
 */
public class LocalPlayer extends Component.ComponentBase<LocalPlayer> {
    /** The user playing on this device, or null when no one is signed in. */
    public User getUser() {
        final PlayerSession session = App.getInstance().findManager(PlayerSession.class);
        return session != null ? session.getCurrentUser() : null;
    }
}
