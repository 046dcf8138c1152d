package com.quaderio;

import com.quaderio.personallog.PersonalLogAPI;

/**
 * Loads the personal log and hands it to the page showing it.
 */
public class PersonalLogController extends ControllerBase<PersonalLogController.PersonalLogListener> {
    public interface PersonalLogListener extends ControllerBase.ControllerState {
        void onPersonalLogReceived(PersonalLogAPI.PersonalLogResponse response);
    }

    private final PersonalLogProvider provider;

    public PersonalLogController() {
        this(new ServerPersonalLogProvider());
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
}
