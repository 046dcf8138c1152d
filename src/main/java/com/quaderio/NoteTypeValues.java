package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.dance.game.map.Note;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;

/**
 * One value for each note type, read from a map keyed by the note type's name ("tap", "hold" ...).
 */
public class NoteTypeValues {
    private final EnumMap<Note.NoteType, Float> values = new EnumMap<>(Note.NoteType.class);

    public NoteTypeValues(GdxMap<String, Object> map) {
        for (Note.NoteType type : Note.NoteType.values()) {
            Object value = map.b(type.name().toLowerCase(Locale.ROOT));
            if (value == null) {
                value = map.b(type.name());
            }
            if (value instanceof Number) {
                values.put(type, ((Number) value).floatValue());
            }
        }
    }

    /** The value of the note type; 0 when the map has none. */
    public float get(Note.NoteType type) {
        final Float value = values.get(type);
        return value != null ? value : 0f;
    }

    /**
     * Reads, for each entry of the array under listKey (one per dancer), the array of maps under
     * valuesKey: the outer list is by dancer, the inner one in the order of the maps.
     */
    public static List<List<NoteTypeValues>> load(GdxMap<String, Object> data, String listKey, String valuesKey) {
        final List<List<NoteTypeValues>> result = new ArrayList<>();
        final Array<GdxMap<String, Object>> entries = data.h(listKey);
        if (entries == null) {
            return result;
        }
        for (GdxMap<String, Object> entry : entries) {
            final List<NoteTypeValues> list = new ArrayList<>();
            final Array<GdxMap<String, Object>> maps = entry.h(valuesKey);
            if (maps != null) {
                for (GdxMap<String, Object> map : maps) {
                    list.add(new NoteTypeValues(map));
                }
            }
            result.add(list);
        }
        return result;
    }
}
