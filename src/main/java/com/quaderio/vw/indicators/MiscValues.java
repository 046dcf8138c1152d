/*
 * Config provider for the "valuesConfig" entry, whose scales map holds string values keyed by
 * name.
 */
package com.quaderio.vw.indicators;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.ConfigManager;

public class MiscValues implements ConfigManager.ConfigProvider
{
    private ObjectMap<String, String> scales;

    public float getIndicatorFactoryScale()
    {
        // The "indicatorFactoryScale" entry is looked up by its key and returned as a float.
        return scales.d("indicatorFactoryScale");
    }

    @Override
    public String getPath()
    {
        return "valuesConfig";
    }

    @Override
    public void onLoaded()
    {
    }
}
