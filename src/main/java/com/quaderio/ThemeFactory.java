/*
 * Builds the renderer for a utility bar theme; DARK needs no state, while LIGHT gets its own Stage
 * on the app's render context.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaderio.ui.utility.UtilityBar;

public final class ThemeFactory {
    public final static Color BACKGROUND_COLOR = Color.BLACK;

    public static ThemeRenderer create(UtilityBar.AppTheme theme) {
        switch (theme) {
            case DARK:
                return new DarkThemeRenderer();
            case LIGHT:
                final Stage stage = new Stage(0, 0, false, App.getRenderContext());
                // The stage starts at 0x0 and is then given the app resolution through b.
                stage.b(App.getResolution().width, App.getResolution().height, false);
                return new LightThemeRenderer(stage);
            default:
                throw new IllegalArgumentException();
        }
    }

    private ThemeFactory() {
    }
}
