package com.quaderio;

import com.badlogic.gdx.graphics.Color;

/**
 * Display and sorting data for an element.
 */
public interface Element {
    String getTooltip();

    String getShortName();

    String getTexturePath();

    String getSymbol();

    int getSortOrder();

    String getSoundPath();

    Color getColor();
}
