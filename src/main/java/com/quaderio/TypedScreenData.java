package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * Event carrying a map of values; the "class" entry, if present, is kept as the class name.
 */
public class TypedScreenData extends Event
{
    public final ObjectMap<String, Object> values;
    public final String className;

    public String name;

    public TypedScreenData(ObjectMap<String, Object> values)
    {
        this(values, null);
    }

    public TypedScreenData(ObjectMap<String, Object> values, String name)
    {
        this.values = values;
        // When the "class" key is missing the class name is an empty string, never null.
        className = values.containsKey("class") ? values.i("class") : "";
        this.name = name;
    }
}
