package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.dance.game.map.Note;

/**
 * Keeps the notes of the chart that belong to an in-game event, so that they are drawn with the
 * loot look.
 */
public class NoteEventTracker extends GameController<Object> {
    /** A note that belongs to an event. */
    public static class NoteEvent {
        public final Note note;

        public NoteEvent(Note note) {
            this.note = note;
        }
    }

    private final Array<NoteEvent> events = new Array<>();

    public NoteEventTracker(GameContext game) {
        super(game, new DeferredRegistry.Holder<Object>() {
        });
    }

    public Array<NoteEvent> getEvents() {
        return events;
    }
}
