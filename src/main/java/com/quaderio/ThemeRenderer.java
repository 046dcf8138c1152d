package com.quaderio;

/** Draws the app's theme behind its screens; made by {@link ThemeFactory} for a theme. */
public interface ThemeRenderer {
}
