/*
 * Defines a mine note, which has only a key and a time, and the codec that builds one from the
 * chart stream as a long time followed by one signed key byte. The codec's tag must stay unique in
 * NoteRegistry, because a later registration with the same tag replaces this one.
 */
package com.quaderio;

import com.quaderio.dance.game.map.Note;

import java.io.DataInputStream;
import java.io.IOException;

public final class MineNote extends Note {
    public MineNote() {
        // Default constructor for the codec
    }

    public MineNote(int key, long time) {
        this.key = key;
        this.time = time;
    }

    @Override
    public NoteType getType() {
        return NoteType.MINE;
    }

    public static class MineNoteCodec implements NoteRegistry.NoteCodec<MineNote> {
        @Override
        public Class<MineNote> type() {
            return MineNote.class;
        }

        @Override
        public byte tag() {
            return 'e';
        }

        @Override
        public MineNote create() {
            return new MineNote();
        }

        @Override
        public void read(MineNote out, DataInputStream in) throws IOException {
            out.time = in.readLong();
            out.key = in.readByte();
        }
    }
}
