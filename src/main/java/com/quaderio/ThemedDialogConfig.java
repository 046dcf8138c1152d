/*
 * Configures the confirmation dialog with a shadow header, a root-background top, a hidden close
 * button, size-36 hard buttons and a gap of 480. Backgrounds, label styles and button styles are
 * suppliers or lambdas, so they are built each time they are requested. load queues the screen
 * background and shadow textures after the parent's assets. ThemedButtonStyles configures a button
 * bar whose left and right styles both come from styleButton.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.screen.dialogs.ConfirmationScreen;
import com.quaderio.ui.util.WidgetUtils;

public class ThemedDialogConfig extends ConfirmationDialog.LayoutConfig {
    /**
     * Used only by ThemedButtonStyles.getLeftStyle, as the accent argument to styleButton.
     */
    private static final Color accentColor = Color.valueOf("ff8949");

    public ThemedDialogConfig() {
        super();

        // General Style & Layout
        headerDecorator = t -> t.e(new ImageWidget(SkinAssets.loadDrawable("ui/common/shadowUp.png"), Scaling.fillX)).d().g().v();

        contentDecorator = WidgetUtils::addDivider;

        // Passes contentHeight on when it is above 0 and 98f otherwise: 120 stays 120, while 0 or
        // -5 become 98f.
        contentLayout = (t, content, contentHeight) -> t.e(content).e(contentHeight > 0 ? contentHeight : 98f).d().g();

        buttonRowDecorator = null;
        buttonSpacing = 0;

        hideClose = true;

        topDecorator = t -> t.a((Drawable) App.getInstance().get("ui.root.background"));

        gap = 480;
        allowFill = false;



        // Button Styles
        noButtonBackground = () -> SkinAssets.tint(SkinAssets.white, UiStyles.steel);
        noButtonDecorator = WidgetUtils::addInvertedDivider;

        yesButtonBackground = () -> (Drawable) App.getInstance().get("ui.root.background");

        labelStyle = () -> {
            // Works on the result of copy() rather than on mediumWhiteLabel itself, unlike the
            // label styles in SpendButtonStyles.
            final LabelStyle labelStyle = SkinAssets.LabelStyles.mediumWhiteLabel.copy();
            labelStyle.fontColor = UiStyles.white;
            return labelStyle;
        };

        // Every button text maps to the same size-36 hard style.
        styleLookup = text -> UiStyles.ButtonStyles.hardButtonBySize(36, false);
    }

    private static TextButton.TextButtonStyle styleButton(TextButton.TextButtonStyle style, Color accent) {
        return UiStyles.ButtonStyles.hardButtonBySize(36, true);
    }

    @Override
    public void load(AssetBundle loader) {
        // The parent's assets are queued before this dialog's two textures.
        super.load(loader);
        loader.add(Texture.class, "ui/common/screenBackground.jpg", new TextureLoader());
        loader.add(Texture.class, "ui/common/shadowUp.png", new TextureLoader());
    }

    @Override
    public Button createButton(LayoutTable row, String text, String id, boolean affirm) {
        final TextButton button = new TextButton(text, UiStyles.ButtonStyles.hardButtonBySize(36, false));
        // Only affirm buttons are added to row; any other button is returned without being placed.
        if (affirm) {
            row.e(button).c().f();
        }
        return button;
    }

    @Override
    public void addButtonRow(LayoutTable t, String position, Button b) {
        // Position becomes a 36-size white label. It is passed to addBackgroundBar with b, 75, the
        // null argument and a drawable fetched fresh from yesButtonBackground.
        WidgetUtils.addBackgroundBar(t, SkinAssets.skin, new Label(position, UiStyles.simpleLabelStyle(36, UiStyles.white)), b, null, 75, yesButtonBackground.get());
    }

    @Override
    public void addMessage(LayoutTable t, ConfirmationScreen.ConfirmationBuilder builder) {
        // Leaves t unchanged and does not read the builder.
        return;
    }

    public static class ThemedButtonStyles extends ButtonBar.ButtonBarConfig {

        public ThemedButtonStyles() {
            super();

            // Each row gets spacing -1.0f and padding 0 before it is built and added to t.
            layout = (t, row) -> {
                row.setSpacing(-1.0f);
                row.setPadding(0.0f);
                t.e(row.build()).f().c();
            };

            centerBuilder = t -> t.a((Drawable) App.getInstance().get("ui.root.background"));

            buttonWidth = 102;
        }

        /**
         * Both the left and the right style come out as hardButtonBySize(36, true) through
         * styleButton.
         */
        @Override
        public TextButton.TextButtonStyle getLeftStyle(String leftText) {
            return ThemedDialogConfig.styleButton(new TextButton.TextButtonStyle(), ThemedDialogConfig.accentColor);
        }

        @Override
        public TextButton.TextButtonStyle getRightStyle(String rightText) {
            return ThemedDialogConfig.styleButton(new TextButton.TextButtonStyle(), UiStyles.white);
        }

    }
}
