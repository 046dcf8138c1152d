/*
 * Shows a colored dot with a count label capped at 99, followed by a + above that. Colors, label
 * wrapping, scaling and an optional label style come from a DotConfig. The constructor builds the
 * background and label once and keeps the cell it adds. setCount updates the text, and setPadding
 * adjusts that kept cell.
 */
package com.quaderio.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.App;
import com.quaderio.ChatColors;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.SkinAssets;
import com.quaderio.Task;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.ui.util.WidgetUtils;

public class NotificationDot extends LayoutTable {
    public static class DotConfig {
        public Color backgroundColor = ChatColors.errorRed;
        public Color textColor = SkinAssets.Colors.whiteColor;
        /**
         * Wraps the label before it is sized to 20 by 20. By default it passes padding values 0,
         * 0, 1, 0.
         */
        public Task.Function1<LayoutTable, Label> labelDecorator = label -> WidgetUtils.wrapWithPaddingEach(label, 0, 0, 1, 0);
        public Scaling scaling = Scaling.none;
        /** Replace label style */
        public LabelStyle labelStyle = null;
    }

    public enum Size {
        DEFAULT,
        LARGE,
        MINI
    }

    private final ImageWidget background;
    protected final Label label;
    protected int count;
    private final Cell<?> cell;
    private DotConfig config;

    public NotificationDot() {
        // Uses whatever the app router returns for "dot.config"; a null result falls back to a
        // default DotConfig in the main constructor.
        this(Size.DEFAULT, App.getRouter().call("dot.config"));
    }

    public NotificationDot(Size size, DotConfig config) {
        this.config = config;
        if (this.config == null) {
            this.config = new DotConfig();
        }

        this.background = new ImageWidget(getBackground(size), this.config.scaling);
        // LARGE dots use the medium bold white style and the other sizes use the small one. A
        // configured labelStyle replaces either choice.
        final LabelStyle style = size == Size.LARGE ? SkinAssets.LabelStyles.mediumBoldWhiteLabel : SkinAssets.LabelStyles.smallBoldWhiteLabel;
        label = new Label("", style);
        if (this.config.labelStyle != null) {
            label.setStyle(this.config.labelStyle);
        }
        label.setAlign(TextAlign.CENTER);
        label.setFontColor(this.config.textColor);
        // The configured text color is set as both the font color and the override color.
        label.setOverrideColor(this.config.textColor);
        label.setFitting(NewFontRenderer.Fitting.FIT);
        background.a(this.config.backgroundColor);
        // MINI dots add only the background to the table, so their label is never placed and only
        // the dot shows.
        if (size == Size.MINI) {
            background.a(Scaling.fill);
            cell = e(background).c().w().u().v(14).a(10, 0, 0, 28);
        } else {
            cell = a(background, WidgetUtils.wrapWithSize((Actor) this.config.labelDecorator.apply(label), 20, 20)).c().w().u();
        }
        // Starting at zero applies the same text and flag as any later setCount(0).
        setCount(0);
    }

    public int getCount() {
        return count;
    }

    /**
     * Example: 150 stores 99 and shows "99+", while 42 shows "42". The stored count is capped, but
     * the + check and the final flag use the argument.
     */
    public void setCount(final int count) {
        // If dot has a count, max text is 99+; don't handle overflow or negative numbers here
        this.count = Math.min(99, count);
        final String baseString = Integer.toString(this.count);
        final String labelString = baseString + (count > 99 ? "+" : "");
        label.setText(labelString);
        a(count > 0);
    }

    public void setPadding(final float top, final float left, final float bottom, final float right) {
        cell.a(top, left, bottom, right);
    }

    /**
     * Only LARGE has its own background; DEFAULT and MINI share the standard notification
     * drawable.
     */
    private Drawable getBackground(final Size size) {
        switch (size) {
            case LARGE:
                return SkinAssets.notificationLarge;
        }
        return SkinAssets.notification;
    }
}
