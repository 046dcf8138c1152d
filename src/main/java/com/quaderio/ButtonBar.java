/*
 * Builds the button area of a detail screen: a shadow divider, then a row of up to three text
 * buttons arranged by a config read from the registry. A button is created only for a side whose
 * text is set. Left and right styles come from the config, and the centre button comes from
 * createTextButton. The created buttons stay in public fields so callers can attach listeners
 * after buildContent runs; a side without text leaves its field as it was.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.assets.AssetBundle;

public class ButtonBar extends BaseDetailScreen {
    private String leftText, centerText, rightText;
    private String leftStyle, centerStyle, rightStyle;
    /**
     * Read from the registry under "screen.mini.confirmation.config" when the instance is created.
     * Its hooks and width decide how this bar lays out its buttons.
     */
    private ButtonBarConfig config = (ButtonBarConfig) App.getRegistry().get("screen.mini.confirmation.config");

    public TextButton leftButton;
    public TextButton centerButton;
    public TextButton rightButton;

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        // The divider in buildContent loads this texture, so it has to be queued here.
        bundle.add(Texture.class, "ui/common/shadowUp.png", new TextureLoader());
    }

    @Override
    public void buildContent(LayoutTable content, LayoutTable buttons) {
        buttons.aD();
        buttons.a(Touchable.enabled);
        buttons.ae().c();
        buttons.aG();
        buttons.e(new Divider(9, Fonts.loadDrawable("ui/common/shadowUp.png"))).d().f();
        buttons.aG();
        // Buttons
        Table buttonContainer = new Table();
        config.centerBuilder.accept(buttonContainer);
        ButtonRow bottomButtons = new ButtonRow();
        if (leftText != null) {
            bottomButtons.addButton(leftButton = new TextButton(leftText, config.getLeftStyle(leftStyle)));
        }
        if (centerText != null) {
            bottomButtons.addButton(centerButton = createTextButton(centerText, centerStyle));
        }
        if (rightText != null) {
            bottomButtons.addButton(rightButton = new TextButton(rightText, config.getRightStyle(rightStyle)));
        }
        // Layout runs only after every button has been added, so the hook receives the finished
        // row.
        config.layout.accept(buttonContainer, bottomButtons);
        buttons.e(buttonContainer).d().f().a().e(config.buttonWidth);
    }

    /**
     * Replaceable layout hooks. layout receives the container and the finished row, centerBuilder
     * receives the container before any button exists, and buttonWidth (120 by default) is passed
     * with the container's cell.
     */
    public static class ButtonBarConfig {
        public Functions.Consumer2<LayoutTable, ButtonRow> layout = (t, buttons) -> t.e(buttons.getTable()).g().c().l(40f);
        public Functions.Consumer1<LayoutTable> centerBuilder = t -> t.a(Fonts.white);
        public int buttonWidth = 120;

        public TextButton.TextButtonStyle getRightStyle(String rightStyle) {
            return Fonts.skin.a(rightStyle, TextButton.TextButtonStyle.class);
        }

        public TextButton.TextButtonStyle getLeftStyle(String leftStyle) {
            return Fonts.skin.a(leftStyle, TextButton.TextButtonStyle.class);
        }
    }
}
