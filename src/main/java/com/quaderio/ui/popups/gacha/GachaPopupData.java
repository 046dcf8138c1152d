/*
 * Holds the serializable configuration for a gacha popup as public fields, filled by whoever
 * builds the popup; the popup screen shown here reads only gachaInfo.
 */
package com.quaderio.ui.popups.gacha;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.gacha.Gacha;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;

public class GachaPopupData implements Serializable {
    /**
     * DanceGachaPopupScreen takes its gacha from this array through b(0) when it is constructed.
     */
    public Array<Gacha> gachaInfo;

    public String gachaTitle;
    public float[] gachaTitleColor;
    public String gachaSpecialTitle;
    public float[] gachaSpecialColor;
    public String gachaUrl;
    public String description;
    public ObjectMap<String, Object> monster;

    public String gachaDeclineMessage;
    public String gachaType;
    public Array<Reward> featuredRewards;
}
