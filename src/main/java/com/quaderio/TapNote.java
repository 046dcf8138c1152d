/*
 * Defines a tap note, holding only a key and a time, together with the codec that NoteRegistry
 * uses to create one and fill it from a long time and one signed key byte. Its tag is the value
 * ChartReader matches against the byte before each note record.
 */
package com.quaderio;

import com.quaderio.dance.game.map.Note;

import java.io.DataInputStream;
import java.io.IOException;

public final class TapNote extends Note {
    public TapNote() {
        // Default constructor for the codec
    }

    public TapNote(int key, long time) {
        this.key = key;
        this.time = time;
    }

    @Override
    public NoteType getType() {
        return NoteType.TAP;
    }

    public static class TapNoteCodec implements NoteRegistry.NoteCodec<TapNote> {
        @Override
        public Class<TapNote> type() {
            return TapNote.class;
        }

        @Override
        public byte tag() {
            return 1;
        }

        @Override
        public TapNote create() {
            return new TapNote();
        }

        @Override
        public void read(TapNote out, DataInputStream in) throws IOException {
            out.time = in.readLong();
            out.key = in.readByte();
        }
    }
}
