/*
 * Maps tutorial ids from TutorialManager.EnableEvent to VwTutorialEvents on the app event bus.
 * gacha posts gacha_vw for the GACHA button, while fuse and hurry post fuse_vw and hurry_vw for
 * the MGMT button. Other ids post nothing, and an id repeated right after itself is ignored.
 */
package com.quaderio;

import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.systems.HUDButtonType;

/**
 * Handles the logic and display of default tutorials.
 */
public class VwTutorialController extends ManagedListener {
    /**
     * Updated even for ids that post nothing. So gacha, other, gacha posts the gacha event twice,
     * while gacha, gacha posts it once.
     */
    private String lastTutorial = "";

    public VwTutorialController(App app) {
        super(app);
    }

    protected void showTutorial(String tutorial) {
        Log.logVerboseObject("Showing VW tutorial for " + tutorial);
        if (tutorial.equals("gacha")) {
            App.getEventBus().post(new VwTutorialEvent("gacha_vw", HUDButtonType.GACHA));
        } else if (tutorial.equals("fuse")) {
            App.getEventBus().post(new VwTutorialEvent("fuse_vw", HUDButtonType.MGMT));
        } else if (tutorial.equals("hurry")) {
            App.getEventBus().post(new VwTutorialEvent("hurry_vw", HUDButtonType.MGMT));
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = TutorialManager.EnableEvent.class)
    private void onTutorialRequested(TutorialManager.EnableEvent event) {
        if (lastTutorial.equals(event.tutorialId)) {
            return;
        }

        lastTutorial = event.tutorialId;
        showTutorial(event.tutorialId);
    }

    /** Event sent when a tutorial should be shown in the VW. */
    public static class VwTutorialEvent extends Event {
        public final HUDButtonType buttonType;
        public final String tutorialId;

        /**
         * This constructor leaves tutorialId null.
         */
        public VwTutorialEvent(HUDButtonType buttonType) {
            this(null, buttonType);
        }

        public VwTutorialEvent(String id, HUDButtonType buttonType) {
            this.buttonType = buttonType;
            this.tutorialId = id;
        }
    }
}
