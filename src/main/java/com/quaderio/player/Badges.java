/*
 * Config provider whose path is "badges"; the onLoaded callback is empty, so loading triggers no
 * further work.
 */
package com.quaderio.player;

import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ConfigManager;

public class Badges implements ConfigManager.ConfigProvider {

    private Array<Object> infoArray;
    private int[] levelScale;

    @Override
    public void onLoaded() {
    }

    @Override
    public String getPath() {
        return "badges";
    }
}
