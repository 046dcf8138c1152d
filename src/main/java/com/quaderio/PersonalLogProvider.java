package com.quaderio;

import com.quaderio.crews.CrewInvitation;
import com.quaderio.personallog.PersonalLogAPI;

/**
 * Loads the player's personal log (crew invitations and friend requests) and opens its entries.
 */
public interface PersonalLogProvider {
    interface LoadCallback {
        void onDone();
    }

    /** The last log loaded, or null before the first load. */
    PersonalLogAPI.PersonalLogResponse getPersonalLog();

    void openInvitation(BaseScreen screen, CrewInvitation invite);

    void load(LoadCallback callback);
}
