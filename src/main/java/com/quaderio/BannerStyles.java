/*
 * Configures the crew details layout with the same gray style for both buttons, a 36-size white
 * label, a dark plum message panel and no loading bar. The constructor fills inherited style
 * fields, and the two overrides replace how the panel and the bar are built.
 */
package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;

public class BannerStyles extends CrewDetailsLayout.CrewDetailsLayoutConfig {

    public BannerStyles() {
        // Both button styles come from the same call, so the two buttons look alike.
        buttonStyle = Style.Buttons.createGrayButton(null, true, false);
        rejectStyle = Style.Buttons.createGrayButton(null, true, false);
        labelStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
    }

    @Override
    public LayoutTable createMessagePanel(String message) {
        return new LayoutTable() {{
            a(SkinAssets.tint(SkinAssets.white, UiStyles.darkPlum));

            // A copy of the shared mediumWhiteLabel style, so only this panel's label turns muted blue.
            final LabelStyle labelStyle = new LabelStyle(SkinAssets.LabelStyles.mediumWhiteLabel);
            labelStyle.fontColor = ChatColors.mutedBlue;
            e(new Label(message, labelStyle)).c().l(20f);
        }};
    }

    @Override
    public void addLoadingBar(LayoutTable t) {
        // Leaves t unchanged, so nothing is added for a loading bar.
        return;
    }
}
