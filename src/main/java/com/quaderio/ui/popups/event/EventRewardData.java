/*
 * Serializable reward popup data: text, sub text, trophy image link and the reward.
 */
package com.quaderio.ui.popups.event;

import com.quaderio.vw.api.Reward;

import java.io.Serializable;

public class EventRewardData implements Serializable {

    public String text;
    public String subText;
    public String trophyUrl;

    public Reward reward;
}
