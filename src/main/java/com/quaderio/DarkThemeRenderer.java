package com.quaderio;

/** The dark theme: screens draw over the plain background colour, so there is nothing of its own to draw. */
public class DarkThemeRenderer implements ThemeRenderer {
}
