package com.quaderio;

import com.quaderio.personallog.PersonalLogAPI;
import com.quaderio.screen.layout.controllers.ControllerScreen;

/**
 * Loads the personal log and hands it to the page showing it.
 */
public class PersonalLogController extends ControllerBase<PersonalLogController.PersonalLogListener> {
    public interface PersonalLogListener extends ControllerBase.ControllerState {
        void onPersonalLogReceived(PersonalLogAPI.PersonalLogResponse response);
    }

    private final PersonalLogProvider provider;

    public PersonalLogController() {
        this(new PersonalLogController2());
    }

    public PersonalLogController(PersonalLogProvider provider) {
        this.provider = Preconditions.checkNotNull(provider);
    }

    @Override
    public void onAttach() {
        refresh();
    }

    /** Loads the log again; the page gets it once it arrives, if it is still attached. */
    public void refresh() {
        provider.load(() -> {
            if (state != null) {
                state.onPersonalLogReceived(provider.getPersonalLog());
            }
        });
    }

    /** Closes the log screen; a controller screen is closed through its parent transition. */
    public void close() {
        final BaseScreen screen = getScreen();
        if (screen instanceof ControllerScreen) {
            ((ControllerScreen<?, ?, ?>) screen).createUtilityBar();
        } else if (screen != null) {
            screen.close();
        }
    }
}
