package com.quaderio;

import com.badlogic.gdx.utils.GdxJson;

import java.util.List;

/**
 * Reads the JSON body of a response into objects of the given type.
 */
public final class ResponseParser {
    private ResponseParser() {
    }

    public static <T> T parse(final Class<T> type, final String json) {
        final GdxJson reader = new GdxJson();
        reader.setIgnoreUnknownFields(true);
        return reader.a(type, json);
    }

    /** Reads a JSON array whose elements are of the given type. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> parseList(final Class<T> type, final String json) {
        final GdxJson reader = new GdxJson();
        reader.setIgnoreUnknownFields(true);
        return reader.a(List.class, type, new JsonReader().parse(json));
    }
}
