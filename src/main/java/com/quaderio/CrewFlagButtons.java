/*
 * Supplies two flag grid configurations by filling inherited fields. The outer class lays out
 * pattern cells as image buttons, and the nested class sets up a text-button header, toggle
 * buttons and plain buttons. Both build their text buttons with createFlagButton. Construction
 * only assigns fields; none of the lambdas run until they are called through those fields.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.quaderio.app.ui.Style;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;

public class CrewFlagButtons extends FlagGridPanel.FlagGridConfig {
    /**
     * Starts from the size-32 normal style, then sets the checked look on button.getStyle(): the
     * whiteButton nine-patch from the UI atlas with dark plum text, and half-white text while
     * pressed.
     */
    private static TextButton createFlagButton(String text) {
        final TextButton button = new TextButton(text, UiStyles.ButtonStyles.normalButtonBySize(32));
        button.getStyle().checked = new NinePatchDrawable(UiAssets.getUiAtlas().findRegion("whiteButton"));
        button.getStyle().checkedFontColor = UiStyles.darkPlum;
        button.getStyle().downFontColor = UiStyles.halfWhite;
        return button;
    }

    public CrewFlagButtons() {
        super();

        imageDecorator = null;
        innerDecorator = WidgetUtils::addDefaultDivider;
        labelStyle = Style.createBoldLabelStyle(Style.DEFAULT_FONT_SIZE, Style.WHITE);
        allowReselect = true;
        // Every flag passed to this applier gets pattern 1, whatever pattern it had before.
        flagApplier = (flag) -> flag.setPattern(1);
        showHeader = true;
        bottomPadding = 0;
        topPadding = 0;



        // Builds one pattern cell. Up and checked use patternUp.png and down uses patternDown.png,
        // each padded by 1, 1, 1, 0.4f; disabled uses an unpadded patternDown.png.
        // CrewPatternStyles.loadAssets and SpendButtonStyles.load both add these two textures to
        // their bundles.
        cellBuilder = (index, selected, buttons, buttonGroup) -> {
            final Button.ButtonStyle style = new Button.ButtonStyle(
                    SkinAssets.withPadding(SkinAssets.loadDrawable("ui/crews/patternUp.png"), 1, 1, 1, 0.4f),
                    SkinAssets.withPadding(SkinAssets.loadDrawable("ui/crews/patternDown.png"), 1, 1, 1, 0.4f),
                    SkinAssets.withPadding(SkinAssets.loadDrawable("ui/crews/patternUp.png"), 1, 1, 1, 0.4f)
            );
            style.disabled = SkinAssets.loadDrawable("ui/crews/patternDown.png");

            final Button button = new Button(style);

            // f(true) goes to the cell whose index equals selected, and to cell 0 when selected is
            // -1. For example, selected 3 reaches only index 3, and selected -1 reaches only index
            // 0.
            if (index == selected || (index == 0 && selected == -1)) {
                button.f(true);
            }

            // The same button instance goes both into the caller's list and into buttonGroup.
            buttons.add(button);
            buttonGroup.e(button);
        };

    }

    /**
     * Differs from the outer config: images go straight into the stack, the header is a fixed flag
     * button, toggle and plain buttons each sit inside their own wrapping table, and cells are 140
     * units.
     */
    public static class CrewFlagButtonStyles extends FlagGridPanel.FlagGridConfig {
        public CrewFlagButtonStyles() {
            super();

            headerFactory = () -> new LayoutTable() {
                {
                    final TextButton button = createFlagButton(Strings.zR);
                    // The header button does not react to touches, so it serves only as a heading.
                    button.setTouchable(Touchable.disabled);
                    button.e(true);
                    e(button).c().f();
                }
            };

            imageDecorator = (stack, image) -> stack.e(image);

            innerDecorator = WidgetUtils::addDefaultDivider;
            labelStyle = Style.createBoldLabelStyle(Style.DEFAULT_FONT_SIZE, Style.WHITE);

            buttonFactory = () -> createFlagButton(Strings.zR);
            // The toggle text depends on the flag: true gives Strings.zS, and false gives
            // Strings.zR, the same text as the header and the plain button.
            toggleButtonFactory = (b) -> createFlagButton(b ? Strings.zS : Strings.zR);
            labelText = Strings.zR;

            // The wrapping table is added even when visible is false; it is then empty, so a cell
            // is still placed in that position.
            toggleBuilder = (t, actor, visible) -> {
                t.e(new LayoutTable() {
                    {
                        if (visible) {
                            e(actor).c().f();
                        }
                    }
                }).c().f();
            };

            buttonBuilder = (t, button) -> {
                t.e(new LayoutTable() {
                    {
                        e(button).c().f();
                    }
                }).c().f();
            };

            cellSize = 140f;


            bottomPadding = 0;
            topPadding = 0;
        }
    }
}
