/*
 * Config provider loaded from the "closet" path that answers two boolean flags, allowNone and
 * singleSelect, for a category and gender. The answers come from a three-level map keyed by
 * category, then gender value, then flag name, with a caller-supplied default when no answer is
 * found.
 */
package com.quaderio.editor.config;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.ConfigManager;
import com.quaderio.util.Gender;

public class Closet implements ConfigManager.ConfigProvider {

    private ObjectMap<String, ObjectMap<String, ObjectMap<String,Object>>> categories;

    public boolean isAllowNone(String category, Gender gender, boolean defaultValue) {
        return lookupFlag(category, gender, defaultValue, "allowNone");
    }

    public boolean isSingleSelect(String category, Gender gender, boolean defaultValue) {
        return lookupFlag(category, gender, defaultValue, "singleSelect");
    }

    /**
     * Both public flags share this walk. A null category entry, a null gender map or a failed key
     * check on the gender map all return defaultValue, so missing configuration never overrides
     * the caller's default.
     */
    private boolean lookupFlag(String category, Gender gender, boolean defaultValue, String key) {
        final ObjectMap<String, ObjectMap<String, Object>> cat = categories.b(category);

        if (cat != null) {
            final ObjectMap<String, Object> genderMap = cat.g(gender.value);

            if (genderMap != null && genderMap.a(key)) {
                return genderMap.c(key);
            }
        }

        return defaultValue;
    }

    @Override
    public String getPath() {
        return "closet";
    }

    /**
     * Nothing is prepared after loading; each lookup reads categories directly.
     */
    @Override
    public void onLoaded() {
    }
}
