package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.dance.game.map.ChartInfo;
import com.quaderio.dance.game.map.Note;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class NoteTrack implements Copyable {
    public static class NoteBuffer implements Iterable<Note> {
        private final Array<Note> items = new Array<>();

        @Override
        public Iterator<Note> iterator() {
            return items.iterator();
        }

        public boolean add(Note note) {
            return items.c(note, false);
        }

        void addAll(Collection<Note> notes) {
            // Duplicate notes, by equals and hashCode, are rejected before anything is added.
            if (new HashSet<>(notes).size() != notes.size())
                throw new RuntimeException();
            items.a(notes);
        }

        void clear() {
            items.a();
        }
    }

    private final NoteBuffer buffer = new NoteBuffer();
    private ChartInfo chart = new ChartInfo();
    private List<Note> notes = Collections.unmodifiableList(new ArrayList<>());
    private boolean sorted;

    @Override
    public Object copy() {
        return duplicate();
    }

    /**
     * The copy gets notes, chart and the sorted flag, but an empty buffer, even when sorted is
     * true.
     */
    public NoteTrack duplicate() {
        NoteTrack other = new NoteTrack();
        other.sorted = sorted;
        other.chart = chart.copy();
        other.notes = Collections.unmodifiableList(new ArrayList<>(notes));
        return other;
    }

    /**
     * @return current note buffer
     */
    public NoteBuffer getBuffer() {
        return buffer;
    }

    /**
     * @return current chart info
     */
    public ChartInfo getChart() {
        return chart;
    }

    /**
     * Set chart info entirely
     */
    public void setChart(ChartInfo chart) {
        this.chart = Preconditions.checkNotNull(chart);
    }

    /**
     * @return list of original notes
     */
    public List<Note> getNotes() {
        return notes;
    }

    /**
     * Set notes
     */
    public void setNotes(Note[] notes) {
        setNotes(Arrays.asList(notes));
    }

    /**
     * @return speed at a certain time when perfoming the rhythm gameplay
     */
    public float getSpeedAt(long time) {
        // Negative times are clamped to 0. Both section bounds are inclusive, and the first
        // matching section wins where sections overlap.
        time = Math.max(0L, time);
        for (ChartInfo.TempoSection tempoSection : chart.tempoSections) {
            if (time < tempoSection.startTime || time > tempoSection.endTime)
                continue;
            return tempoSection.tempo;
        }
        throw new IllegalArgumentException("Cannot find section, time=" + time);
    }

    public boolean isSorted() {
        return sorted;
    }

    public void unsort() {
        sorted = false;
    }

    public void markSorted() {
        sorted = true;
    }

    /**
     * Sort notes in ascending order by time, there might be notes with same time but different keys. Sort by key in the
     * case.
     */
    public void sortNotes() {
        ArrayList<Note> sorted = new ArrayList<>(notes);
        Collections.sort(sorted, (a, b) -> {
            // The difference is compared with 0 instead of being cast to int, so long time gaps
            // cannot overflow the sign.
            final long comp = a.time - b.time;
            if (comp == 0L)
                return a.key - b.key;
            return comp > 0L ? 1 : -1;
        });
        buffer.clear();
        // Sorting fills the buffer only; the notes list keeps its original order.
        buffer.addAll(sorted);
    }

    /**
     * Set notes info entirely
     */
    public void setNotes(List<Note> notes) {
        this.notes = Collections.unmodifiableList(new ArrayList<>(notes));
        sortNotes();
        sorted = true;
    }
}
