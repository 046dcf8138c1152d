/*
 * Battle event with progress, texts, an engage flag, slider data stored as nested arrays of raw
 * maps, a team slider flag and a url.
 */
package com.quaderio.interactions.events;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

public class SpecialBattleEvent extends BattleEvent {
    public Float progress;
    public String text;
    public String buttonText;
    public boolean engage;
    public Array<String> engageSlider;
    public Array<Array<ObjectMap<String, Object>>> sliderRewards;
    public Array<Array<ObjectMap<String, Object>>> energySliders;
    public boolean teamSlider;
    public String url;
}
