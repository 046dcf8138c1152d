package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.social.Country;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Gender;

/**
 * The header and the option rows of the social profile lists.
 */
public final class SocialWidgets {
    private static final int ROW_FONT_SIZE = 39;

    private SocialWidgets() {
    }

    /** The text colour of an option row: the highlight colour when selected */
    public static Color colorFor(boolean selected) {
        return selected ? Style.highlightColor : Style.textColor;
    }

    /**
     * A title bar with the close cross on the left, or the back arrow when showBack is set, and an
     * optional actor on the right; tapping the left button runs onClose.
     */
    public static Actor createHeader(String title, boolean showBack, Actor right, final Action onClose) {
        final String name = showBack ? "backArrow" : "closeCross";
        final ImageButton close = new ImageButton(SkinAssets.skin.getDrawable(name + "Up"), SkinAssets.skin.getDrawable(name + "Down"));
        close.addListener(new ClickListener() {
            @Override
            public void onClick() {
                Task.Functions.run(onClose);
            }
        });
        final LayoutTable header = new LayoutTable();
        WidgetUtils.addTitleLabel(header, SkinAssets.skin, title != null ? title : "", close, right);
        return header;
    }

    /** The first row of a list, which clears the field: an x */
    public static Actor createRemoveRow(Boolean selected) {
        return new Label("x", Style.createBoldLabelStyle(ROW_FONT_SIZE, colorFor(selected)));
    }

    /** A country row of the given height, with the country's localized or plain name */
    public static Actor createCountryRow(Country country, float height, boolean localized, Boolean selected) {
        final LayoutTable row = new LayoutTable();
        row.add(new Label(localized ? country.getLocalizedName() : country.getName(), Style.createBoldLabelStyle(ROW_FONT_SIZE, colorFor(selected)))).height(height);
        return row;
    }

    public static Actor createGenderRow(Gender gender, Boolean selected) {
        return new Label(gender.getDisplayName(), Style.createBoldLabelStyle(ROW_FONT_SIZE, colorFor(selected)));
    }
}
