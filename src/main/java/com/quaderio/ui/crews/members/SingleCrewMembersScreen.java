/*
 * Shows one tab, titled with the crew members string, whose content is a CrewMembersController for
 * the given crew. The screen is marked pausable and standalone and closes itself when a TextEvent
 * arrives.
 */
package com.quaderio.ui.crews.members;

import com.quaderio.App;
import com.quaderio.CrewMembersController;
import com.quaderio.InboxEntry;
import com.quaderio.SingleTabScreen;
import com.quaderio.TextEvent;
import com.quaderio.crews.Crew;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.widget.SingleTabController;

@ScreenAnnotations.Pausable
@ScreenAnnotations.Standalone()
public class SingleCrewMembersScreen extends SingleTabController<SingleTabScreen> {
    public SingleCrewMembersScreen(App app, Crew crew) {
        super(new SingleTabScreen());
        CrewMembersController crewMembersController = new CrewMembersController(app, this, crew, false);
        layout.entry = new InboxEntry(Strings.crewMembersTabTitle, crewMembersController);
    }

    @ScreenAnnotations.ThreadedCall(listener = TextEvent.class)
    private void onDone() {
        close();
    }
}
