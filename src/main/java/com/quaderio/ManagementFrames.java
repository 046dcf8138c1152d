/*
 * Maps an activity to a button frame constant by name: its texture path, that path with
 * "_SHRINKABLE" appended, or "MYSTERY" for hidden activities.
 */
package com.quaderio;

import com.quaderio.ui.widget.buttons.ManagementButtonFactory;

public class ManagementFrames {
    public static ManagementButtonFactory.ManagementButtonFrame getFrame(Element activity) {
        return getFrameOrMystery(activity, false);
    }

    public static ManagementButtonFactory.ManagementButtonFrame getFrameOrMystery(Element activity, boolean isHideActivity) {
        // Enum valueOf throws IllegalArgumentException when no constant matches. When
        // isHideActivity is true, activity is never read, so it may be null then.
        return ManagementButtonFactory.ManagementButtonFrame.valueOf(isHideActivity ? "MYSTERY" : activity.getTexturePath());
    }

    public static ManagementButtonFactory.ManagementButtonFrame getShrinkableFrame(Element activity) {
        return ManagementButtonFactory.ManagementButtonFrame.valueOf(activity.getTexturePath() + "_SHRINKABLE");
    }
}
