/*
 * Serializable record of one gift held in public fields, plus four string constants.
 */
package com.quaderio.gift.api;

import com.badlogic.gdx.utils.Array;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;

public class Gift implements Serializable {
    public static final String GIFT = "gift";
    public static final String HELP = "help";
    public static final String RETURN = "return";
    public static final String REWARD = "reward";

    public String giftId;
    public String fbId;
    public String fbName;
    public String iconId;
    public String msg;
    public String title;
    public String type;
    /**
     * Starts true, so a gift counts as deletable unless this is set to false.
     */
    public boolean deletable = true;
    public String unlockText;
    public Array<Reward> rewards;
    public TimeUtils.Timestamp timestamp;

    /**
     * True whenever unlockText is set, even if it is empty.
     */
    public boolean hasUnlockText() {
        return unlockText != null;
    }

    @Override
    public String toString() {
        // Leaves out deletable, unlockText, rewards and timestamp.
        return "<Gift id=" + giftId + " fbId=" +fbId + " fbName="+fbName + " iconId="+iconId+" msg="+msg+" title="+title+" type="+type+"/>";
    }
}
