package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;

/**
 * The results of the notes of a chart that were recorded before (a replay or an opponent's run):
 * one entry a note, told to the listeners when loaded and as each entry is played.
 */
public class NoteResults extends GameController<NoteResults.Listener> {
    /** The recorded result of one note. */
    public static class Entry {
        public final Note note;
        public final NoteHit hit;

        public Entry(Note note, NoteHit hit) {
            this.note = note;
            this.hit = hit;
        }
    }

    public interface Listener {
        void onResultsLoaded(NoteResults results);

        void onEntryStarted(Entry entry);

        void onEntryEnded(Entry entry);

        void onEntryHit(Entry entry, NoteHit hit);
    }

    static class Broadcast extends DeferredRegistry.Holder<Listener> implements Listener {
        @Override
        public void onResultsLoaded(NoteResults results) {
            forEach(l -> l.onResultsLoaded(results));
        }

        @Override
        public void onEntryStarted(Entry entry) {
            forEach(l -> l.onEntryStarted(entry));
        }

        @Override
        public void onEntryEnded(Entry entry) {
            forEach(l -> l.onEntryEnded(entry));
        }

        @Override
        public void onEntryHit(Entry entry, NoteHit hit) {
            forEach(l -> l.onEntryHit(entry, hit));
        }
    }

    private final Array<Entry> entries = new Array<>();

    public NoteResults(GameContext game) {
        super(game, new Broadcast());
    }

    public void addListener(Listener listener) {
        add(listener);
    }

    public void removeListener(Listener listener) {
        remove(listener);
    }

    public Array<Entry> getEntries() {
        return entries;
    }

    /** Replaces the entries and tells the listeners. */
    public void setEntries(Array<Entry> loaded) {
        entries.clear();
        entries.a(loaded);
        target.onResultsLoaded(this);
    }
}
