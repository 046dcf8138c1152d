package com.quaderio.screen.framing;

import com.quaderio.ui.utility.UtilityBar;

/**
 * Plain mutable settings holder; the field defaults below are the values a screen gets when
 * nothing is set.
 */
public class ScreenConfig {

    /** The type of framer used to frame the screen */
    public static enum FramerType {
        DESKTOP,
        DEVICE;
    }

    /** Flags if the utility bar should be shown */
    public boolean showUtilityBar = true;
    /** The theme for the utility bar */
    public UtilityBar.AppTheme theme = null;
    /** Flag if the screen is a full screen */
    public boolean fullScreen = false;
    /** Flag if the screen should have a device frame */
    public boolean showFrame = true;
    /** The type of framer for the screen */
    public FramerType framerType = FramerType.DEVICE;
    /** Flag if the screen is hidden */
    public boolean hidden = false;
    /** The scale of the UI */
    public float scale = 1F;
}
