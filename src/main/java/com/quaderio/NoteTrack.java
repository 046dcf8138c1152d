/*
 * Holds a chart's notes and tempo sections and, when built with a GameContext, runs their
 * on-screen lifecycle. Notes come from the input handler's list into unseenNotes, move into
 * activeInstances and noteInstances in onUpdate once inside the look-ahead window, and leave when
 * hit or missed. Hold notes leave once their trail ends in onTime, and pruneVisible drops passed
 * instances from the front of the active list. Changes to the active list are pushed to the
 * renderer with addNotes. setNotes sorts into the buffer and raises resetPending for readers of
 * needsReset.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;
import com.quaderio.dance.game.map.ChartInfo;
import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.game.BaseView;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;
import com.quaderio.dance.game.play.game.chart.renderers.NoteRenderer;
import com.quaderio.debug.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A chart's notes, tempo sections and sort order. Built with a GameContext it is also the view
 * that draws the notes that fall within the look-ahead window and keeps them in step with song
 * time, hits, misses and pauses. NoteInstances are pooled and returned to NOTE_POOL once a note
 * leaves play.
 */
public class NoteTrack extends BaseView implements Copyable, NoteEventListener, NoteEventTracker.Listener {
    /**
     * Ordered holder of the notes that sortNotes produces. addAll throws a RuntimeException when
     * the collection holds two equal notes, found by comparing its size with that of a HashSet
     * built from it.
     */
    public static class NoteBuffer implements Iterable<Note> {
        private final Array<Note> items = new Array<>();

        @Override
        public Iterator<Note> iterator() {
            return items.iterator();
        }

        public boolean add(Note note) {
            return items.c(note, false);
        }

        public boolean remove(Note note) {
            return items.c(note, false);
        }

        void addAll(Collection<Note> notes) {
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
    /** Set when the notes are replaced, until the view that draws them has reloaded them. */
    private boolean resetPending;

    /**
     * Shared by all NoteTracks, so instances freed when a note leaves play are reused by later
     * spawns; 64 is passed to the builder with the factory.
     */
    private static final Pool<NoteInstance> NOTE_POOL = new Pool.PoolBuilder<NoteInstance>(64, NoteInstance::new);

    private long latency;
    private NoteRenderer renderer;
    /**
     * Hold notes that were hit or missed and stay drawn until onTime sees the end of their trail.
     */
    private final Array<Note> holdNotes = new Array<Note>(2048);
    private final Log log = new Log(getClass(), true, true, true);
    private boolean frozen;
    /**
     * Maps each spawned note to its instance so the hit, miss and hold callbacks can find it.
     */
    private final Map<Note, NoteInstance> noteInstances = new HashMap<Note, NoteInstance>(2048);
    /**
     * Notes spawned since the last resetNotes; spawnNotes passes over a note already here.
     */
    private final HashSet<Note> seenNotes = new HashSet<Note>(2048);
    /**
     * Notes not yet spawned, in the input handler's order; spawnNotes stops at the first one
     * beyond the window, so this list needs ascending time.
     */
    private final Array<Note> unseenNotes = new Array<Note>(2048);
    private final Array<NoteInstance> activeInstances = new Array<NoteInstance>(2048);
    /**
     * One flag per input key, indexed by key id. Key events must stay within the lane count.
     */
    private boolean[] keyDown;
    /**
     * Pause drift: while frozen, decay shrinks and extraSeconds grows; only onReset restores both.
     */
    private float extraSeconds;
    private float decay = 1f;

    /**
     * Difficulty offset in ms, added to a note's end time before the note counts as passed.
     */
    private long offset;

    /**
     * Last song time from onTime, in ms.
     */
    private long songTime;

    private LaneLayout laneLayout;
    private GL20 gl;
    private Batch renderBatch;

    /**
     * A track with no view state, for the chart data alone.
     */
    public NoteTrack() {
    }

    /**
     * renderer is created before resetNotes, which resets it and hands it the emptied active list.
     */
    public NoteTrack(GameContext context) {
        super(context, GameListener.class, NoteEventTracker.class);

        offset = context.getDifficulty().getOffset();
        keyDown = new boolean[context.getLaneLayout().getLaneCount()];
        laneLayout = context.getLaneLayout();
        renderBatch = laneLayout.getBatch();
        gl = Gdx.gl;
        renderer = new NoteRenderer(context);

        resetNotes();
    }

    public NoteRenderer getRenderer() {
        return renderer;
    }

    @Override
    public void onHoldEnd(HoldEvent event, boolean autoplay) {
        // A note with no instance, not yet spawned or already removed, is ignored here as in
        // onHoldStart.
        final NoteInstance instance = noteInstances.get(event.hit.note);

        if (instance != null) {
            instance.unpress();
        }
    }

    @Override
    public void onHoldStart(HoldEvent event) {
        final NoteInstance instance = noteInstances.get(event.hit.note);

        if (instance != null) {
            instance.press();
        }
    }

    @Override
    public void onDrag(KeyEvent.DragKeyEvent event) {
        // A drag moves the pressed flag from the old lane to the new one.
        keyDown[event.oldKey] = false;
        keyDown[event.key] = true;
    }

    @Override
    public void onKeyDown(KeyEvent event) {
        keyDown[event.key] = true;
    }

    @Override
    public void onKeyUp(KeyEvent event) {
        keyDown[event.key] = false;
    }

    @Override
    public void onNoteHit(NoteHit hit) {
        switch (hit.note.getType()) {
            case HOLD:
                // A scoring hit on a hold finishes its instance, but the instance stays active
                // until the end of its trail passes in onTime. Even a non-scoring hit is
                // queued there.
                if (gameContext.getDifficulty().isScoring(hit.judgement)) {
                    final NoteInstance instance = noteInstances.get(hit.note);

                    if (instance != null) {
                        instance.finish();
                    }
                }
                holdNotes.add(hit.note);
                break;
            default: {
                // Other note types leave play at once. The instance is removed from the map and
                // the active list before it is freed, so the pool never hands out an instance that
                // is still drawn, and the renderer then gets the shorter list.
                final NoteInstance instance = noteInstances.remove(hit.note);
                if (instance != null) {
                    activeInstances.removeValue(instance, true);
                    NOTE_POOL.free(instance);
                    renderer.addNotes(activeInstances);
                }
                break;
            }
        }
    }

    @Override
    public void onNoteMissed(Note note) {
        final NoteInstance instance = noteInstances.get(note);

        if (instance != null) {
            // Marked missed before the type switch, so a hold instance stays drawn in its missed
            // state until its trail ends.
            instance.missed = true;
        }

        switch (note.getType()) {
            case HOLD:
                holdNotes.add(note);
                break;
            default: {
                activeInstances.removeValue(noteInstances.remove(note), true);
                if (instance != null) {
                    NOTE_POOL.free(instance);
                }
                renderer.addNotes(activeInstances);
                break;
            }
        }
    }

    @Override
    public void onTime(long millis) {
        songTime = millis;

        final long current = currentTime();

        final Iterator<Note> iter = holdNotes.iterator();
        boolean update = false;

        while (iter.hasNext()) {
            final Note note = iter.next();
            final HoldNote.TrailPoint[] trail = note.getEvents();

            // A hold leaves play once current time passes its last trail point plus offset: with a
            // last point at 5000 and offset 30, it goes when current reaches 5031.
            if (current > trail[trail.length - 1].time + offset) {
                final NoteInstance instance = noteInstances.remove(note);

                activeInstances.removeValue(instance, true);
                if (instance != null) {
                    NOTE_POOL.free(instance);
                }
                // Removing through the iterator lets holdNotes change while it is walked.
                iter.remove();
                update = true;
            }
        }

        // The renderer is refreshed once per call, not once per removed hold.
        if (update) {
            renderer.addNotes(activeInstances);
        }
    }

    public void onPause() {
        // Stops spawning, pruning and drawing notes and starts the drift in onUpdate; only onReset
        // clears frozen.
        frozen = true;
    }

    @Override
    public void onReset() {
        // Drift and song time are restored before the notes reload, so syncSongTime then pushes 0
        // plus latency minus 18 to the lane layout.
        log.verbose("onTrackReset");
        frozen = false;
        extraSeconds = 0f;
        decay = 1f;
        songTime = 0;
        resetNotes();
        syncSongTime();
    }

    public void onLatency(long millis) {
        latency = millis;
    }

    @Override
    public void U() {
        // Runs the base U() first, then disposes the renderer and drops the reference.
        super.U();
        renderer.dispose();
        renderer = null;
    }

    @Override
    public void onDraw(Batch batch, float parentAlpha) {
        // Begins are closed in reverse order: the lane layout ends before the batch. Song time is
        // synced every frame, even while frozen, so the lanes follow the pause drift while no
        // notes are drawn.
        batch.begin();
        laneLayout.begin(gl);

        syncSongTime();

        renderBatch.flush();
        if (!frozen) {
            renderNotes();
        }

        laneLayout.end(gl);
        batch.end();
    }

    @Override
    public void onUpdate(float dt) {
        // A pending reset from the input handler reloads the notes before spawning, so this frame
        // works on the new list.
        if (gameContext.getInputHandler().needsReset()) {
            resetNotes();
            gameContext.getInputHandler().acknowledgeReset();
        }

        // While paused the displayed time keeps drifting forward at a decaying rate
        if (frozen) {
            // With dt 0.1 and decay 1, decay becomes 0.9 and extraSeconds grows by 0.09. Each step
            // adds less than the one before, and for frame steps under one second the total stays
            // below one second, so syncSongTime adds under 1000 ms.
            decay -= (decay * dt);
            extraSeconds += (decay * dt);
        }

        if (!frozen) {
            spawnNotes();
            pruneVisible();
        }
    }

    private void spawnNotes() {
        // The window shrinks as lane speed grows: speed 1 gives 3000 ms and speed 2 gives 1500 ms.
        final long lookAhead = (long) (3000 / laneLayout.getSpeed());

        final Iterator<Note> iter = unseenNotes.iterator();
        final long time = currentTime();

        boolean update = false;

        while (iter.hasNext()) {
            final Note note = iter.next();

            // Stops at the first note too far ahead, since later notes in time order are further
            // still.
            if (note.time - time > lookAhead) {
                break;
            }

            // seenNotes.add returns false for a note already spawned; such a note stays in
            // unseenNotes and is passed over.
            if (seenNotes.add(note)) {
                iter.remove();

                final NoteInstance instance = NOTE_POOL.obtain();
                instance.note = note;
                activeInstances.add(instance);
                noteInstances.put(note, instance);
                update = true;
            }
        }

        if (update) {
            renderer.addNotes(activeInstances);
        }
    }

    private void renderNotes() {
        renderer.render((NoteBatch) laneLayout.getRenderer());
    }

    /**
     * For example, songTime 1000 and latency 40 give 1022.
     */
    private long currentTime() {
        return songTime + latency - 18;
    }

    /**
     * Walks active instances from the front and drops each one whose end (the last trail point for
     * holds, otherwise the note time) plus offset has passed. It stops at the first instance still
     * in play, so it relies on the list being in order of end time.
     */
    private void pruneVisible() {
        final Iterator<NoteInstance> iter = activeInstances.iterator();
        final long time = currentTime();

        boolean update = false;

        while (iter.hasNext()) {
            final NoteInstance instance = iter.next();
            final Note note = instance.note;

            final long end;

            if (note.getType() == Note.NoteType.HOLD) {
                final HoldNote.TrailPoint[] trail = note.getEvents();

                end = trail[trail.length - 1].time;
            } else {
                end = note.time;
            }

            if (time > end + offset) {
                iter.remove();
                update = true;
            } else {
                break;
            }
        }

        if (update) {
            renderer.addNotes(activeInstances);
        }
    }

    private void resetNotes() {
        log.verbose("resetNotes");
        unseenNotes.clear();

        // Reloads the full note list from the input handler so every note can spawn again;
        // seenNotes is cleared below for the same reason.
        for (Note note : gameContext.getInputHandler().getNotes()) {
            unseenNotes.add(note);
        }

        log.verboseFormat("Added %d unseenNotes, t=%d", unseenNotes.size, songTime);

        activeInstances.clear();
        seenNotes.clear();

        renderer.reset();
        renderer.addNotes(activeInstances);

        // Acknowledging here means onUpdate does not reload a second time for the same change.
        gameContext.getInputHandler().acknowledgeReset();
    }

    private void syncSongTime() {
        // Adds the pause drift in ms: a currentTime of 1022 with extraSeconds 0.25 sets 1272.
        gameContext.getLaneLayout().setTime((long) (currentTime() + extraSeconds * 1000f));
    }

    /**
     * The remaining NoteEventTracker and hold callbacks take no action in this view.
     */
    @Override
    public void onHoldSegment(HoldEvent event, int total, int current) {

    }

    @Override
    public void onSource(NoteEventTracker source) {

    }

    @Override
    public void onEvent(NoteEventTracker.NoteEvent event) {

    }

    @Override
    public void onEventHit(NoteEventTracker.NoteEvent event, NoteHit hit) {

    }

    @Override
    public void onEventEnd(NoteEventTracker.NoteEvent event) {

    }

    @Override
    public void onIndex(int lane) {

    }

    public void onEnd(HoldEvent event) {

    }

    @Override
    public Object copy() {
        return duplicate();
    }

    /**
     * Copies only chart data: the sorted flag, a copy of the chart and a new unmodifiable list of
     * the same Note objects. The buffer, the reset flag and all view state keep their defaults.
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
        // Wraps the array as a list and goes through the list overload, so the same sort and reset
        // flag apply.
        setNotes(Arrays.asList(notes));
    }

    /**
     * @return speed at a certain time when perfoming the rhythm gameplay
     */
    public float getSpeedAt(long time) {
        // Negative times are clamped to 0. Sections are scanned in chart order with inclusive
        // start and end, so at a time that two sections share the first one listed wins; a time in
        // no section throws.
        time = Math.max(0L, time);
        for (ChartInfo.TempoSection tempoSection : chart.tempoSections) {
            if (time < tempoSection.startTime || time > tempoSection.endTime)
                continue;
            return tempoSection.tempo;
        }
        throw new IllegalArgumentException("Cannot find section, time=" + time);
    }

    /**
     * @return whether the notes were replaced since the last acknowledgeReset
     */
    public boolean needsReset() {
        return resetPending;
    }

    public void acknowledgeReset() {
        resetPending = false;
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
            // Times are compared by the sign of the long difference rather than cast to int, so
            // gaps too large for an int keep the right sign. Equal times fall back to key order,
            // so (1000, key 2) sorts after (1000, key 0).
            final long comp = a.time - b.time;
            if (comp == 0L)
                return a.key - b.key;
            return comp > 0L ? 1 : -1;
        });
        // Only the buffer receives the sorted order; notes keeps the order it was given in, and
        // duplicates make addAll throw.
        buffer.clear();
        buffer.addAll(sorted);
    }

    /**
     * Set notes info entirely
     */
    public void setNotes(List<Note> notes) {
        // Takes its own unmodifiable copy, so later changes to the caller's list do not reach the
        // track.
        this.notes = Collections.unmodifiableList(new ArrayList<>(notes));
        sortNotes();
        sorted = true;
        // Raised so readers of needsReset know to reload; acknowledgeReset lowers it.
        resetPending = true;
    }
}
