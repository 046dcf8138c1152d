/*
 * Converts a Gender to and from its JSON string form using the gender's value field. The two
 * interface methods only delegate to the public helpers.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxJson;
import com.quaderio.util.Gender;

/**
 * Serializes a {@link Gender} to a JSON string.
 */
public class GenderSerializer implements GdxJson.c {
    @Override
    public void b(GdxJson json, Object object, Class knownType) {
        Gender gender = (Gender) object;
        serializeGender(json, gender, knownType);
    }

    @Override
    public Object c(GdxJson json, Object jsonData, Class type) {
        return deserializeGender(json, jsonData, type);
    }

    public Gender deserializeGender(GdxJson json, Object jsonData, @SuppressWarnings("unused") Class type) {
        // Only a String is accepted. A number, a map or null fails with a RuntimeException that
        // shows the data, before Gender.fromValue is ever called.
        if (!(jsonData instanceof String)) {
            throw new RuntimeException("Cannot deserialize Gender from jsonData=" + jsonData);
        }
        return Gender.fromValue((String) jsonData);
    }

    public void serializeGender(GdxJson json, Gender object, Class type) {
        // Writes the gender's value in place of the object itself, so the JSON holds a plain
        // string.
        json.b(object.value, type, String.class);
    }
}
