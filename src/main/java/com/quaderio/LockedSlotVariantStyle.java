/*
 * Sets a gacha button's width limits, colours, 32-size label styles and lock icon, with a layout
 * action that adds a 20-high spacer row filling the width.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;

public class LockedSlotVariantStyle extends GachaButtonConfig {
    public LockedSlotVariantStyle() {
        maxWidth = 620;
        textColor = UiStyles.white;
        layoutAction = table -> table.addSpacer().expand().fillX().height(20).row();
        // A new Color is built from shadowMid so that lowering alpha to 0.8 affects only this
        // style.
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
