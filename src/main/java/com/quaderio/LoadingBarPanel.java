/*
 * Builds a panel holding a loading spinner from loadingbar.atlas, placed over an optional
 * background. When createLabel is true, a second cell in the same container holds a label that
 * cycles through LoadingMessages, styled from SkinAssets.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.font.LabelStyle;
import com.quaderio.ui.util.WidgetUtils;

public class LoadingBarPanel extends LayoutTable {

    public LoadingBarPanel(boolean createLabel, Drawable background) {
        if (background != null) a(background);

        Actor loadingBar = WidgetUtils.createLoadingSpinner("loadingbar.atlas");

        LayoutTable container = new LayoutTable();
        Cell<Actor> barcell = container.e(loadingBar);
        if (createLabel) {
            barcell.m(20);

            container.aG();

            container.e(createLabelActor());
        }
        e(container).c().f();

    }

    private Actor createLabelActor() {
        return new LayoutTable() {
            {
                // With no skin loaded the inner table stays empty, so the panel holds only the
                // spinner even when a label was requested.
                if (SkinAssets.skin != null) {
                    LabelStyle labelStyle = new LabelStyle(SkinAssets.Fonts.mediumBoldFont, 30, SkinAssets.Colors.grayColor);
                    e(new CyclingTextLabel(
                            LoadingMessages.getMessages(),
                            2, labelStyle));
                }
            }
        };
    }
}
