/*
 * View operations the gacha popup presenter drives: setting title, subtitle, images, battler and
 * gacha details, pausing or resuming the timer and switching to the miss confirmation.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.gacha.Gacha;

public interface GachaPopupContract extends ControllerBase.ControllerState {
    void setBattler(ObjectMap<String, Object> battler);

    void setupGacha(Gacha gachaInfo);

    void setBackground(String imageUrl);

    void setDeclineMessage(String message);

    void showMultiplier(String multiplier);

    void startTimer();

    void stopTimer();

    void showMissConfirm();

    void setSubtitle(String newText);

    void setTitle(String title);

    void setMonsterImage(String monsterImageUrl);
}
