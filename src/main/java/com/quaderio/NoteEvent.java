package com.quaderio;

/**
 * A change of a note on the track: added, moved, released or removed.
 */
public class NoteEvent {
    public final NoteInstance instance;

    public NoteEvent(NoteInstance instance) {
        this.instance = instance;
    }
}
