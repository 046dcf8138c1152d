package com.quaderio;

import com.quaderio.assets.AssetBundle;
import com.quaderio.ui.widgets.CountdownRing;

/**
 * The panel of the save-me dialog while a revive is offered: what is at stake, a countdown that
 * ends the offer, and the video and purchase buttons.
 */
public class RevivePanel extends LayoutTable {
    /** Seconds the player has to choose before the offer runs out. */
    private static final int COUNTDOWN_SECONDS = 10;

    private final CountdownRing countdown;
    private final ReviveButtons buttons;

    public static void addAssets(AssetBundle bundle) {
        CountdownRing.loadAssets(bundle);
    }

    /** The game's scoreboard is its save-me offer, which prices the purchase button. */
    public RevivePanel(GameContext context, Task onVideo, Task onPurchase, Task onTimeUp) {
        e(new ReviveTimerPanel(context)).v();
        countdown = new CountdownRing(COUNTDOWN_SECONDS, new CountdownRing.RingStyle(CountdownRing.RingType.LARGE, CountdownRing.RingStyle.GREEN_COLOR, CountdownRing.RingStyle.DEFAULT_TEXT_COLOR));
        countdown.setOnFinish(onTimeUp);
        e(countdown).v();
        e(buttons = new ReviveButtons((SaveMeOffer) context.getScoreboard(), onVideo, onPurchase)).c().f();
    }

    public void playSpendAnimation() {
        buttons.playSpendAnimation();
    }

    /** Disabled buttons also hold the countdown, which runs on once they are enabled again. */
    public void setDisabled(boolean disabled) {
        buttons.setDisabled(disabled);
        // The ring's start() holds the countdown and stop() resumes it; a ring not yet laid out
        // has no countdown to hold.
        if (disabled && countdown.getChildren().size > 0) {
            countdown.start();
        } else {
            countdown.stop();
        }
    }

    public void showSpinner(boolean busy, boolean video) {
        buttons.showSpinner(busy, video);
    }
}
