package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Stage;

/** The light theme, drawn on its own stage sized to the app's resolution. */
public class LightThemeRenderer implements ThemeRenderer {
    private final Stage stage;

    public LightThemeRenderer(Stage stage) {
        this.stage = stage;
    }
}
