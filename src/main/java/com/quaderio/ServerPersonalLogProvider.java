/*
 * Fetches the personal log from the server, caches the last response and opens crew invitations.
 * Until a fetch succeeds getPersonalLog returns null, and load reports completion only once a
 * response is cached, so a failed first fetch never calls the callback.
 */
package com.quaderio;

import com.quaderio.crews.CrewInvitation;
import com.quaderio.friends.Friends;
import com.quaderio.personallog.PersonalLogAPI;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

public class ServerPersonalLogProvider implements PersonalLogProvider {
    private PersonalLogAPI.PersonalLogResponse response;

    @Override
    public PersonalLogAPI.PersonalLogResponse getPersonalLog () {
        return this.response;
    }

    @Override
    public void openInvitation (final BaseScreen screen, CrewInvitation invite) {
        final CrewStore manager = App.getManager(CrewStore.class);
        // CrewStore builds the invitation screen, which replaces the given screen with
        // Direction.LEFT.
        final BaseScreen presenter = manager.createInvitationView(invite);
        WidgetUtils.replaceScreen(screen, presenter, Direction.LEFT);
    }

    @Override
    public void load (final PersonalLogProvider.LoadCallback callback) {
        PersonalLogAPI.fetchPersonalLog(new PersonalLogAPI.PersonalLogCallback() {

            @Override
            public void onResponse (PersonalLogAPI.PersonalLogResponse response) {
                ServerPersonalLogProvider.this.response = response;
                // Logs are prepared and friend requests handed to Friends before callback.onDone,
                // so the caller reads a ready response.
                ServerPersonalLogProvider.this.response.prepareLogs();
                App.getManager(Friends.class).setIncomingRequests(response.friend_requests);
                callback.onDone();
            }

            // On error, the previous response is kept and, when there is one, the caller is
            // notified with it; callers read the response in onDone.
            @Override
            public void onDone () {
                if (ServerPersonalLogProvider.this.response != null) {
                    callback.onDone();
                }
            }

        });
    }
}
