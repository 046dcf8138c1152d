package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.ui.engagecards.DanceSlideupMode;

/**
 * What a dance is launched with: the slide-up mode it was picked from, the index of the song in
 * that mode, and the extra flags of the launch.
 */
public class DanceLaunchData {
    public DanceSlideupMode mode;
    public int songIndex;
    public Array<String> extras;
}
