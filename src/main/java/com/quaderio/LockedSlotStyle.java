/*
 * Sets a gacha button's sizes, colours, label styles and lock icon, with a layout action that adds
 * a 20-high spacer row filling the width.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;

public class LockedSlotStyle extends GachaButtonConfig {
    public LockedSlotStyle() {
        maxWidth = 620;
        textColor = UiStyles.white;
        layoutAction = table -> table.addSpacer().expand().fillX().height(20).row();
        // The colour is copied before its alpha is set to 0.8, so the shared shadowMid colour
        // keeps its own alpha.
        disabledColor = new Color(UiStyles.shadowMid);
        disabledColor.a = 0.8f;
        lockIconPath = "ui/common/lock124.png";
        titleStyle = UiStyles.simpleLabelStyle(32, Color.WHITE);
        iconColor = UiStyles.white;
        subtitleStyle = UiStyles.simpleLabelStyle(32, UiStyles.white);
        height = 100;
        width = 243;
        offset = -18;
    }
}
