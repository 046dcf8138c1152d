/*
 * A CrewStore variant built around an App that opens an invitation as the inviting crew's screen,
 * with the crew resolved through CrewUtils.crewFromServer.
 */
package com.quaderio;

import com.quaderio.crews.CrewInvitation;
import com.quaderio.ui.crews.CrewOtherScreen;

public class InvitationScreenFactory extends CrewStore {
    private final App app;

    public InvitationScreenFactory(final App app) {
        this.app = Preconditions.checkNotNull(app);
    }

    @Override
    public BaseScreen createInvitationView(CrewInvitation invitation) {
        return new CrewOtherScreen(app, CrewUtils.crewFromServer(invitation.crew));
    }
}
