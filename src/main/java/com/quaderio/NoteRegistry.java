/*
 * Maps one-byte tags and Java classes to codecs that create and read chart objects. createDefault
 * registers the chart header serializer and four note codecs. ChartReader looks up the header by
 * class and each note by tag.
 */
package com.quaderio;

import com.quaderio.dance.game.map.ChartInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class NoteRegistry {
    public interface NoteCodec<T> {
        Class<T> type();

        byte tag();

        T create();

        void read(T out, DataInputStream in) throws IOException;
    }

    private final NoteRegistry.NoteCodec<?>[] byTag = new NoteRegistry.NoteCodec<?>[128];
    private final Map<Class<?>, NoteRegistry.NoteCodec<?>> byClass = new HashMap<>();

    public static NoteRegistry createDefault() {
        final NoteRegistry registry = new NoteRegistry();
        registry.register(new ChartInfo.ChartInfoSerializer());
        registry.register(new TapNote.TapNoteCodec());
        registry.register(new SwipeNote.SwipeNoteCodec());
        registry.register(new HoldNote.HoldNoteCodec());
        registry.register(new MineNote.MineNoteCodec());
        return registry;
    }

    public void register(NoteCodec<?> codec) {
        final byte tag = codec.tag();
        // A tag outside 0 to 127 throws ArrayIndexOutOfBoundsException; a later codec with the
        // same tag or type replaces the earlier one.
        byTag[tag] = codec;
        byClass.put(codec.type(), codec);
    }

    public NoteRegistry.NoteCodec<?> getByTag(byte tag) {
        // Both negative bytes and empty slots yield null.
        if (tag < 0 || tag >= byTag.length) {
            return null;
        }
        return byTag[tag];
    }

    @SuppressWarnings("unchecked")
    public <T> NoteRegistry.NoteCodec<T> getByClass(Class<T> type) {
        return (NoteRegistry.NoteCodec<T>) byClass.get(type);
    }
}
