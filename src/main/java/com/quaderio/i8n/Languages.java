/*
 * Supplies the config path "languages" as a ConfigManager.ConfigProvider, holding an Array field
 * and doing nothing when loaded.
 */
package com.quaderio.i8n;

import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ConfigManager;

public class Languages implements ConfigManager.ConfigProvider {
    private Array<Object> languages;

    @Override
    public String getPath() {
        return "languages";
    }

    @Override
    public void onLoaded() {

    }
}
