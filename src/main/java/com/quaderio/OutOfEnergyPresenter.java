package com.quaderio;

import com.quaderio.crews.api.help.CrewHelpRequest;

/**
 * Presenter of the out-of-energy popup: asks the crew for help when the prompt allows it, and
 * closes the popup.
 */
public class OutOfEnergyPresenter extends ControllerBase<OutOfEnergyView> {
    private final RequestPromptData popupData;
    private boolean submitted;

    public OutOfEnergyPresenter(RequestPromptData popupData) {
        super(App.getInstance());
        this.popupData = Preconditions.checkNotNull(popupData);
    }

    @Override
    public void onAttach() {
    }

    /** Sends the crew help request of the prompt's type, once, if requests are allowed. */
    public void submit() {
        if (!popupData.allowRequest || submitted) {
            return;
        }
        submitted = true;
        app.currentApiClient().send(new CrewHelpRequest(popupData.type));
        if (state != null) {
            state.setRequestAllowed(false);
        }
    }

    public void close() {
        final BaseScreen screen = getScreen();
        if (screen != null) {
            super.close();
        }
    }
}
