/*
 * Checks JsonBuilder output read back with org.json: nesting, the owner's class and hex hash code,
 * and which values are dropped.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;

public class JsonBuilderTest {
    @Test
    public void builtJsonNestsSerializableValuesAndNamesTheObject() throws Exception {
        // Built with a null owner, so the nested object holds only level, as its length of 1
        // shows.
        final JsonBuilder inner = new JsonBuilder(null).put("level", 3);
        final Object owner = new Object();
        final String written = new JsonBuilder(owner).put("name", "crew").put("stats", inner).toString();

        final JSONObject read = new JSONObject(written);
        assertEquals(Object.class.getName(), read.getString("class"));
        assertEquals(Integer.toHexString(owner.hashCode()), read.getString("hashCode"));
        assertEquals("crew", read.getString("name"));
        assertEquals(3, read.getJSONObject("stats").getInt("level"));
        assertEquals(1, read.getJSONObject("stats").length());
    }

    @Test
    public void nullAndUnwritableValuesAreLeftOut() {
        // JSON has no number for NaN, so like null it is left out and only kept remains.
        final JSONObject json = new JsonBuilder(null).put("gone", null).put("nan", Double.NaN).put("kept", true).toJson();
        assertFalse(json.has("gone"));
        assertFalse(json.has("nan"));
        assertEquals(1, json.length());
    }
}
