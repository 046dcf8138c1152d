/*
 * Defines a swipe note that adds a left or right direction to the key and time, and the codec that
 * reads it as a long time, a signed key byte and a boolean. The direction is stored as the boolean
 * right and turned back into a SwipeDirection on request.
 */
package com.quaderio;

import com.quaderio.dance.game.map.Note;

import java.io.DataInputStream;
import java.io.IOException;

public final class SwipeNote extends Note {
    public SwipeNote() {
        // Default constructor for the codec
    }

    public SwipeNote(SwipeDirection direction, int key, long time) {
        // A null direction is rejected; any direction other than RIGHT is stored as false and so
        // reads back as LEFT.
        this.right = Preconditions.checkNotNull(direction) == SwipeDirection.RIGHT;
        this.key = key;
        this.time = time;
    }

    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj) && obj instanceof SwipeNote) {
            SwipeNote note = (SwipeNote) obj;
            return right == note.right;
        }
        return false;
    }

    @Override
    public SwipeDirection getSwipeDirection() {
        return right ? SwipeDirection.RIGHT : SwipeDirection.LEFT;
    }

    @Override
    public NoteType getType() {
        return NoteType.SWIPE;
    }

    public boolean right;

    public static class SwipeNoteCodec implements NoteRegistry.NoteCodec<SwipeNote> {
        @Override
        public Class<SwipeNote> type() {
            return SwipeNote.class;
        }

        @Override
        public byte tag() {
            // The tag must differ from every other registered codec's tag and lie in 0 to 127 for
            // NoteRegistry to accept it.
            return '\n';
        }

        @Override
        public SwipeNote create() {
            return new SwipeNote();
        }

        @Override
        public void read(SwipeNote out, DataInputStream in) throws IOException {
            out.time = in.readLong();
            out.key = in.readByte();
            out.right = in.readBoolean();
        }
    }
}
