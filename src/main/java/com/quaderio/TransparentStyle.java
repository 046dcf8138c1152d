/*
 * Tab options preset: transparent color, enabled, and index set to 86.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;

public class TransparentStyle extends TabbedPane.TabOptions {
    public TransparentStyle() {
        color = Color.TRANSPARENT;
        enabled = true;
        index = 86;
    }
}
