/*
 * Config provider loaded from the "randomScreenStates" path that holds string lists per key;
 * randomState looks up the list for a key and returns one entry from it.
 */
package com.quaderio.vw.systems.misc.config;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.ConfigManager;

public class RandomScreenStates implements ConfigManager.ConfigProvider
{
    private ObjectMap<String, Array<String>> states;

    public String randomState(String key)
    {
        return states.b(key).h();
    }

    @Override
    public String getPath()
    {
        return "randomScreenStates";
    }

    @Override
    public void onLoaded()
    {
    }
}
