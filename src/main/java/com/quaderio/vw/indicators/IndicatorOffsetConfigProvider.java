/*
 * Holds indicator offsets read from the "indicator_offsets" config: one default offset and one
 * offset per gender value key. Nothing in this class assigns either field, and onLoaded does no
 * work.
 */
package com.quaderio.vw.indicators;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.ConfigManager;
import com.quaderio.util.Gender;

/**
 * Config containing the x and y offsets for indicators
 */
public class IndicatorOffsetConfigProvider implements ConfigManager.ConfigProvider
{
    private ObjectMap<String, Vector2> genderOffset;
    private Vector2 defaultValue;

    public Vector2 getDefaultOffset()
    {
        return defaultValue.c();
    }

    public Vector2 getGenderOffset(Gender gender)
    {
        // A null gender throws a NullPointerException here, since gender.value is read before the
        // lookup.
        return genderOffset.b(gender.value).c();
    }

    @Override
    public String getPath()
    {
        return "indicator_offsets";
    }

    @Override
    public void onLoaded()
    {
    }
}
