/*
 * Contract the gacha reward flow uses to drive the reward screen: setters for the action button,
 * close control, titles, ball and rewards, plus spin progress and completion calls.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.gacha.details.GachaRewardDetailsLayout;
import com.quaderio.vw.api.Reward;

/** Gacha reward ball spinning & view rewards. */
public interface GachaRewardView extends ControllerBase.ControllerState {
    public void setActionVisible(boolean visible, boolean animate);

    public void setActionIconVisible(boolean visible);

    public void setActionListener(Task onAction);

    public void setActionOnTap(boolean actionOnTap);

    public void setActionText(String actionText);

    public void setCloseStyle(GachaRewardDetailsLayout.CloseButtonStyle closeStyle);

    /**
     * In GachaRewardPopup, a negative delay runs the listener at once without changing the close
     * control.
     */
    public void showCloseAfter(boolean visible, float delaySeconds, Task listener);

    public void setCloseListener(Task listener);

    public void setActionLoading(boolean loading);

    public void setTextVisible(boolean visible, boolean animated);

    public void setTitles(String header, String title, String subtitle);

    public void setBall(String secondaryIcon, String markColor, boolean spinForever);

    /**
     * GachaRewardPopup rejects a null or empty list with a NullPointerException.
     */
    public void setRewards(Array<Reward> rewards);

    public void setSpinProgress(int progress);

    public void setCompleteListener(Task complete);

    public void startSpin();

    /**
     * Quickly finish the animation
     */
    public void skipAnimation();
}
