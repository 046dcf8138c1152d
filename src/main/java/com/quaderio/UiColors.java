package com.quaderio;

import com.badlogic.gdx.graphics.Color;

public class UiColors {
    /** Standard "red" UI color. */
    public static final Color RED = new Color(0.9f, 0.2f, 0.2f, 1);

    /** Standard "green" UI color. */
    public static final Color GREEN = new Color(67 / 255f, 194 / 255f, 45 / 255f, 1f);

    /** Standard "orange" UI color. */
    public static final Color ORANGE = Color.ORANGE;
}
