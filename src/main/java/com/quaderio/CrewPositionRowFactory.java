/*
 * Configures the crew member sort panel with a text-only gold button style, a header builder,
 * label styles, gradient dividers on both sides and clear and gold highlight colours. Each
 * position row comes from a progress widget built for that position.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.crews.CrewPosition;
import com.quaderio.font.Label;
import com.quaderio.ui.util.WidgetUtils;

public class CrewPositionRowFactory extends CrewMemberSort.CrewMemberSortConfig {
    public CrewPositionRowFactory() {
        // Copies the default text button style, then drops all three backgrounds so only the
        // 42-size gold text shows; the clear disabled font colour hides the text of disabled
        // buttons.
        buttonStyle = new TextButton.TextButtonStyle(SkinAssets.TextButtonStyles.defaultStyle) {
            {
                disabled = null;
                down = null;
                up = null;
                font = UiStyles.sizedFont(42);
                fontColor = UiStyles.gold;
                downFontColor = UiStyles.pressedColor;
                disabledFontColor = Color.CLEAR;
            }
        };

        headerFactory = (table, title, back, forward) -> {
            // Tints the header table with the header colour. A background bar is then added
            // holding a blank actor, the title label with 20 padding on its left, and the forward
            // actor.
            table.background(SkinAssets.tint(SkinAssets.white, UiStyles.headerColor));
            WidgetUtils.addBackgroundBar(table, SkinAssets.skin, new Actor(), WidgetUtils.padded(new Label(title, UiStyles.simpleLabelStyle(36, UiStyles.white)), 0, 20, 0, 0), forward, 66, (Drawable) App.skin().get("ui.title.background"));
        };
        headerStyle = UiStyles.simpleLabelStyle(32, UiStyles.white);
        headerWidth = 210;
        labelStyle = UiStyles.simpleLabelStyle(30, UiStyles.labelColor);
        dividerFactory = WidgetUtils::addGradientDividerDefault;
        clearColor = Color.CLEAR;
        highlightColor = UiStyles.gold;
        rightDividerFactory = WidgetUtils::addGradientDividerDefault;
        spacing = 25;
    }

    @Override
    public LayoutTable createPositionRow(CrewPosition position) {
        return new CrewPositionPanels.ProgressPositionWidget(position).buildProgressActor();
    }
}
