/*
 * Feeds a gacha popup view from GachaPopupData, using only the first entry of gachaInfo. onAttach
 * pushes every field to the attached state, and every method does nothing to the view while state
 * is null. decline shows the miss confirmation the first time and refreshes the screen on any
 * later call; markDismissed sets the same flag from outside. App pause and resume events are
 * forwarded to the view's timer methods.
 */
package com.quaderio;

import com.quaderio.gacha.Gacha;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.popups.gacha.GachaPopupData;

public class GachaPopupPresenter extends ControllerBase<GachaPopupContract> {
    private final GachaPopupData data;
    private final Gacha gacha;
    private boolean dismissed;

    public GachaPopupPresenter(GachaPopupData data) {
        this.data = data;
        gacha = data.gachaInfo.b(0);
    }

    @Override
    public void onAttach() {
        if (state == null) {
            return;
        }

        // The multiplier is pushed only when gacha.a("drop_rate") is true; its integer is sent as
        // a string, e.g. 3 becomes "3".
        if (gacha.a("drop_rate")) {
            state.showMultiplier(Integer.toString(gacha.e("drop_rate")));
        }
        state.setBackground(gacha.getBannerUrl());
        state.setTitle(data.gachaTitle);
        state.setMonsterImage(data.gachaUrl);
        state.setSubtitle(gacha.i("description"));
        state.setBattler(data.monster);
        state.setupGacha(gacha);
        state.setDeclineMessage(data.gachaDeclineMessage);
    }

    public void decline() {
        if (dismissed) {
            refreshScreen();
            return;
        }
        // The flag is set before the state check, so a second decline takes the refresh branch
        // even when no view was attached the first time.
        dismissed = true;
        if (state != null) {
            state.showMissConfirm();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = App.PauseEvent.class)
    void onAppPause() {
        if (state != null) {
            state.startTimer();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = App.ResumeEvent.class)
    void onAppResume() {
        if (state != null) {
            state.stopTimer();
        }
    }

    void markDismissed() {
        this.dismissed = true;
    }
}
