package com.quaderio;

import com.badlogic.gdx.graphics.Color;

/**
 * Display and sorting data for an element.
 */
public interface Element {
    String getTooltip();

    /** The element's display name, the same localized text as its tooltip. */
    default String getName() {
        return getTooltip();
    }

    String getShortName();

    String getTexturePath();

    String getSymbol();

    int getSortOrder();

    String getSoundPath();

    Color getColor();
}
