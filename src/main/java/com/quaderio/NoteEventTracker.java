package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;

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

    /** Told of the tracker that runs the events, of each event as it starts, of a hit on its notes and of its end. */
    public interface Listener {
        void onSource(NoteEventTracker source);

        void onEvent(NoteEvent event);

        void onEventHit(NoteEvent event, NoteHit hit);

        void onEventEnd(NoteEvent event);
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
