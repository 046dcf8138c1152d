/*
 * Fills the whole content area with one image tinted in a fixed color. On desktop builds that are
 * not iOS, a centered debug label is stacked over the image.
 */
package com.quaderio.screen.ui;

import com.badlogic.gdx.graphics.Color;
import com.quaderio.AppConfig;
import com.quaderio.Fonts;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.Stack;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.utility.UtilityBar;

/** Screen used for filler fullscreen screens */
@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Transient
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Cacheable
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
public class EmptyScreen extends StageScreen {
    /**
     * Holds the tinted image created by the latest initContent call.
     */
    private ImageWidget image;
    private final Color color;

    public EmptyScreen(Color c) {
        // Copies the given Color, so later changes to the caller's instance don't change this
        // screen's tint.
        color = new Color(c);
    }

    @Override
    public void initContent() {
        // Clearing first means a repeated initContent replaces the content instead of adding a
        // second stack.
        contentTable.clear();
        Stack stack = new Stack();
        stack.add(image = new ImageWidget(Fonts.tint(Fonts.white, color)));
        if (AppConfig.isDesktop && !AppConfig.isIos)
            stack.add(new LayoutTable() {
                {
                    add(new Label("Empty Screen (Debug)", Style.BODY_34)).expand().center();
                }
            });
        // expand and fill stretch the stack, and so the tinted image, over the whole content
        // table.
        contentTable.add(stack).expand().fill();
    }
}
