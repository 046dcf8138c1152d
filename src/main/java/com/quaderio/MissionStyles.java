/*
 * Mission styling constants: a per-instance circle image path and a shared static array of four
 * fully opaque RGBA colors.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;

public class MissionStyles {
    public static class Palette {
        public String circlePath = "ui/missions/circle.png";
        public static Color colors[] = {new Color(1.0f, 0.36078432f, 0.05490196f, 1.0f), new Color(0.19215687f, 0.5254902f, 0.8039216f, 1.0f), new Color(0.9529412f, 0.7411765f, 0.34509805f, 1.0f),
                new Color(0.2509804f, 0.68235296f, 0.3372549f, 1.0f), };
    }
}
