/*
 * Settings screen built around a com.quaderio.OptionsScreen layout. Toggles in the layout are
 * written as booleans to the view manager. A sync request re-runs setup, which presses the
 * layout's sync button and refreshes the PlaybackConfig manager. Once the options config finishes
 * building, setup dismisses the spinner and lays the screen out again.
 */
package com.quaderio.ui.settings;

import com.quaderio.App;
import com.quaderio.OptionsScreen.OptionsConfig;
import com.quaderio.PlaybackConfig;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.util.Spinner;

@ScreenAnnotations.Prioritized
@ScreenAnnotations.LayerBounds(minHeight = 1)
public class OptionsScreen extends LayoutScreen<com.quaderio.OptionsScreen>
{
    public OptionsScreen()
    {
        super(new com.quaderio.OptionsScreen());
        // The method reference sends each toggle straight to setSetting with the option name and
        // its new value.
        layout.setToggleListener(this::setSetting);
        layout.setSyncListener(() -> setup());
    }

    @Override
    @ScreenAnnotations.RequiredKeys(keys = "close")
    public void close()
    {
        super.close();
    }

    public void setSetting(String name, boolean newValue)
    {
        App.getViewManager().setBoolean(name, newValue);
    }

    @Override
    public void bindButtons()
    {

    }

    @Override
    public void show()
    {
        super.show();
        // Playback config is refreshed every time the screen is shown, not only when a sync is
        // requested.
        App.getManager(PlaybackConfig.class).refresh();
    }

    private void setup()
    {
        pressButton(layout.sync);
        App.getManager(PlaybackConfig.class).refresh();
        ((OptionsConfig) App.getUiConfig().get("screens.options.config")).onBuild(() ->
        {
            // This runs only when onBuild calls back, so the spinner stays up until the options
            // config has been built and the layout can be rebuilt from it.
            Spinner.dismiss();
            layout();
        });
    }
}
