package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.player.items.Price;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

/**
 * The view of the chest popup, as its presenter drives it.
 */
public interface ChestDisplay extends ControllerBase.ControllerState {
    /**
     * One button of the popup: its label, optional icon and price, and the action it runs.
     */
    class ChestButtonConfig {
        public String label;
        public Actor icon;
        public Price price;
        public Task action;
        public boolean showSpinner;
    }

    void setCountdownText(String text);

    void setBackground(String url);

    void setButtons(ChestButtonConfig left, ChestButtonConfig secondButton);

    void setChestContent(String url);

    void setRewards(Array<Reward> rewards, String title);

    void showHurryPrice(Price price);

    void setInputBlocked(boolean blocked);

    void showOkayButton();

    void showOpenButton();

    void setPossibleRewards(Array<Reward> rewards);

    void showUnlockButton(String text);

    void setTitle(String title, String subtitle);

    void showCountdown(TimeUtils.Countdown countdown, int totalTime, Task action, Task.Producer<Integer> amount);
}
