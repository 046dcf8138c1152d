/*
 * Turns touch input into note judgements. keyDown, keyDragged and pointerUp match pointers against
 * the input handler's buffer of pending notes, and report key, hit, miss and hold events to the
 * listener. update, run each frame, ends the song when its track time runs out and sweeps notes
 * whose window has passed. Per-pointer state is kept in maps that link pointers to keys, keys to
 * pointers, pointers to the swipe or hold note they are driving, and hold notes to their hit and
 * trail stage. resetSong and releaseAllKeys reset this state, and a pause event forces the
 * release.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.AppUtils;
import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;

import java.util.Iterator;
import java.util.List;

public class NoteInputController extends GameListener {
    /**
     * Static pools shared by every controller instance. Hits, hold events and key events are
     * obtained from them and handed to the listener; dispose returns the hits still recorded in
     * noteHits.
     */
    private static final Pool<HoldEvent> holdEventPool = new Pool.PoolBuilder<>(16, () -> {
        return new HoldEvent();
    });
    private static final Pool<KeyEvent> keyEventPool = new Pool.PoolBuilder<>(16, () -> {
        return new KeyEvent();
    });
    private static final Pool<NoteHit> hitPool = new Pool.PoolBuilder<>(128, () -> {
        return new NoteHit();
    });
    /**
     * Hold note to the pointer that pressed it, so that skillHit can find which pointer's hold
     * stage to drop.
     */
    private final ObjectMap<Note, Integer> holdPointers = new ObjectMap<>();
    /**
     * Key to the pointer holding it, the reverse of pointerKeys; keyDown and keyDragged use it to
     * stop two pointers from sharing one key.
     */
    private final IntegerMap activeKeys = new IntegerMap();
    /**
     * The NoteHit created for each note by createHit. Hold events look up their hit here, and
     * createHit consults it to refuse a second hit on the same note.
     */
    private final ObjectMap<Note, NoteHit> noteHits = new ObjectMap<>();
    private final IntegerMap pointerKeys = new IntegerMap();
    /**
     * Pointer to the swipe or hold note it pressed that is still waiting for a drag, a release or
     * the clock.
     */
    private final IntMap<Note> pointerNotes = new IntMap<>();
    /**
     * The press judgement, pointer and deadline of each swipe that was pressed but not yet swiped.
     * The missed-note sweep consults it so that such notes are left in the buffer.
     */
    private final ObjectMap<Note, SwipeState> swipeStates = new ObjectMap<>();
    /**
     * Pointer to the index into its hold note's trail points that the pointer has reached.
     */
    private final IntegerMap holdStages = new IntegerMap();
    private final Array<Object> pendingEvents = new Array<>();
    /**
     * Set through setEnabled; while it is false, keyDown, keyDragged and pointerUp only log.
     */
    private boolean inputEnabled;
    /**
     * active becomes false when the song ends, and endTime records the clock at that moment.
     * update reactivates the controller only once the clock reads less than endTime again.
     */
    private boolean active = true;
    private long endTime = Long.MAX_VALUE;
    /**
     * The clock from the latest processMissedNotes pass; releaseAllKeys also uses it as the
     * release time for holds, since no input time exists there.
     */
    private long lastUpdateTime;
    private long playbackTime;
    /**
     * Throttle mark for the updateTrack log in updateSongState.
     */
    private long lastTrackLogTime;
    private boolean songEnded;

    /**
     * Subscribes to pause events, so that a pause releases every held pointer through
     * forceReleaseAll.
     */
    public NoteInputController(GameContext gameContext) {
        super(gameContext);
        gameContext.getAtlasRegistry().subscribe(this, GameEvents.PauseEvent.class, this::onPauseEvent);
    }

    /**
     * Walks the notes recorded in noteHits and returns each note's hit to the shared hit pool.
     */
    @Override
    public strictfp void dispose() {
        super.dispose();
        for (Note note : noteHits.g()) {
            hitPool.free(noteHits.b(note));
        }
    }

    /**
     * Scores a note from a skill instead of a touch. A MISS judgement throws. A note that
     * removePending cannot find in the buffer, because it was already judged or swept, gets
     * nothing. Otherwise a SKILL hit is recorded, the swipe or hold tracking tied to the note is
     * let go, and onHit is sent.
     */
    @Override
    public strictfp void skillHit(Note note, Difficulty.TimingJudgement judgement, long time) {
        if (judgement == Difficulty.TimingJudgement.MISS) {
            throw new IllegalArgumentException("Cannot hit with a MISS");
        }
        if (noteHits.a(note)) {
            return;
        }
        if (!removePending(note)) {
            return;
        }
        NoteHit hit = createHit(note, judgement, NoteHit.Type.SKILL, time);
        SwipeState state = swipeStates.j(note);
        if (state != null) {
            pointerNotes.c(state.pointer);
        }
        // holdPointers keeps the pointer that pressed a HOLD, so that this pointer's stage entry
        // can be dropped once the skill scores the note.
        if (note.getType() == Note.NoteType.HOLD && holdPointers.b(note) != null) {
            holdStages.remove(holdPointers.b(note).intValue());
        }
        listener.onHit(hit);
    }

    /**
     * Handles a new press. It is ignored while input is disabled, or when another pointer already
     * holds the key. It is recorded in both key maps, announced with onKeyDown, and then matched
     * against the first suitable pending note on the key. Taps score at once, swipes wait for a
     * drag, and holds are scored or tracked by stage. A press that matches nothing inside the
     * song's span is reported through onIndex.
     */
    @Override
    public strictfp void keyDown(int key, int pointer, long time) {
        if (!this.inputEnabled) {
            log.infof("Key(%d) has been pressed, but the controller is disabled", Integer.valueOf(key));
            return;
        }
        // A key held by a different pointer ignores this press; the same pointer pressing its own
        // key again falls through.
        if (this.activeKeys.containsKey(key) && this.activeKeys.get(key) != pointer) {
            log.infof("keyDown on an already-active key=%d, pointer=%d expected=%d", Integer.valueOf(key), Integer.valueOf(pointer), this.activeKeys.get(key));
            return;
        }
        // The pointer is still recorded as down, so the hold or swipe it was driving is cut off
        // with its end events before the new press is taken. The case is then logged as non-fatal.
        if (this.pointerKeys.containsKey(pointer)) {
            log.warn("The pointer has been pressed again. We aren't expecting this to ever happen, but it might, and we shouldn't crash");
            Note pressedNote = this.pointerNotes.c(pointer);
            if (pressedNote != null) {
                switch (pressedNote.getType()) {
                    // A hold that had a stage ends unfinished, with its held time clamped at 0;
                    // for example, a note at 1000 with a press at 980 gives a duration of 0. A
                    // key-up follows.
                    case HOLD:
                        Integer stage = this.holdStages.remove(pointer);
                        if (stage != null) {
                            HoldEvent h = createHoldEvent(this.noteHits.b(pressedNote), Math.max(0L, time - pressedNote.time));
                            listener.onHoldEnd(h, false);
                            KeyEvent keyEvent = createKeyEvent(stage.intValue(), pointer);
                            listener.onKeyUp(keyEvent);
                            break;
                        }
                        break;
                    // A swipe that was still waiting for its drag is abandoned, and a key-up is
                    // sent for the note's key.
                    case SWIPE:
                        this.swipeStates.j(pressedNote);
                        KeyEvent keyEvent2 = createKeyEvent(pressedNote.key, pointer);
                        listener.onKeyUp(keyEvent2);
                        break;
                    default:
                        break;
                }
                AppUtils.logNonFatal(new IllegalStateException("pressedNote double pointer"));
            } else {
                AppUtils.logNonFatal(new IllegalStateException("Double pointer"));
            }
        }
        // The press is recorded in both directions: keyDragged and pointerUp look the pointer up
        // in pointerKeys, while the busy-key check above reads activeKeys.
        this.pointerKeys.put(pointer, key);
        this.activeKeys.put(key, pointer);
        KeyEvent keyEvent3 = createKeyEvent(key, pointer);
        listener.onKeyDown(keyEvent3);
        // processMissedNotes treats this buffer as ordered by note time. The scan stops at the
        // first note on this key that lies within the offset, is judged non-MISS and passes the
        // pointerNotes check; if none qualifies, note ends up null.
        NoteTrack.NoteBuffer pendingNotes = context.getInputHandler().getBuffer();
        Iterator<Note> it = pendingNotes.iterator();
        Difficulty.TimingJudgement timingJudgement = null;
        Note note;
        search:
        while (true) {
            if (!it.hasNext()) {
                note = null;
                break;
            }
            note = it.next();
            if (note.key == key) {
                // Notes farther from the press than the difficulty offset, early or late, are
                // passed over: with offset 150, a note at 1000 is skipped for a press at 1200.
                if (Math.abs(note.time - time) > context.getDifficulty().getOffset()) {
                    continue;
                }
                // A MISS judgement, or a failed pointerNotes check, lets the loop go on to later
                // notes on the same key.
                timingJudgement = judge(note.getType(), note.time, time);
                if (timingJudgement != Difficulty.TimingJudgement.MISS && !this.pointerNotes.a(note, true)) {
                    // A late press on a note that fails when hit goes to the next success note on the same key
                    if (time > note.time && note.getType().consequence == Note.NoteConsequence.FAIL) {
                        Note nextNote;
                        do {
                            // If no later note on this key exists, breaking out of the labeled
                            // loop leaves note as the failing note with its own judgement, and it
                            // is handled below like any other match.
                            if (!it.hasNext()) {
                                break search;
                            }
                            nextNote = it.next();
                        } while (nextNote.key != key);
                        // The failing note is counted as missed only when the next note on the key
                        // is a success note that this press can also judge non-MISS; otherwise the
                        // press stays on the failing note.
                        if (nextNote.getType().consequence == Note.NoteConsequence.SUCCESS) {
                            Difficulty.TimingJudgement nextJudgement = judge(nextNote.getType(), nextNote.time, time);
                            if (nextJudgement != Difficulty.TimingJudgement.MISS && !this.pointerNotes.a(nextNote, true)) {
                                removePending(note);
                                listener.onMiss(note);
                                timingJudgement = nextJudgement;
                                note = nextNote;
                            }
                        }
                    }
                    break;
                }
            }
        }
        // Because the scan only stops on a non-MISS judgement, a non-null note here always carries
        // a usable judgement.
        if (note != null && timingJudgement != Difficulty.TimingJudgement.MISS) {
            Note.NoteBehavior behavior = note.getType().behavior;
            if (behavior == Note.NoteBehavior.TAP) {
                removePending(note);
                listener.onHit(createHit(note, timingJudgement, NoteHit.Type.INPUT, time));
            } else if (behavior == Note.NoteBehavior.SWIPE) {
                this.pointerNotes.a(pointer, note);
                this.swipeStates.a(note, new SwipeState(timingJudgement, time, pointer));
            } else if (behavior == Note.NoteBehavior.HOLD) {
                this.pointerNotes.a(pointer, note);
                this.holdPointers.a(note, Integer.valueOf(pointer));
                if (note.getType() == Note.NoteType.HOLD) {
                    NoteHit hit = createHit(note, timingJudgement, NoteHit.Type.INPUT, time);
                    // A judgement that the difficulty calls scoring finishes the note here as a
                    // plain hit, with no hold tracking. Any other non-MISS judgement starts a
                    // hold.
                    if (context.getDifficulty().isScoring(timingJudgement)) {
                        this.pointerNotes.c(pointer);
                        removePending(note);
                        listener.onHit(hit);
                    } else {
                        listener.onHit(hit);
                        HoldEvent holdStart = createHoldEvent(hit, 0L);
                        listener.onHoldStart(holdStart);
                        // When the hit time lies after the note time, the time already lost is
                        // reported as an update: a note at 1000 hit at 1040 gives 40.
                        if (hit.time > note.time) {
                            HoldEvent lateHold = createHoldEvent(hit, hit.time - note.time);
                            listener.onHoldUpdate(lateHold);
                        }
                        removePending(note);
                        // Stage 0 is the first trail point. When there are more than two points
                        // and the first two share a key, tracking starts at stage 1, because
                        // reaching the second point takes no drag.
                        this.holdStages.put(pointer, 0);
                        HoldNote.TrailPoint[] points = note.getEvents();
                        if (points.length > 2 && points[0].key == points[1].key) {
                            this.holdStages.put(pointer, 1);
                        }
                    }
                }
            }
        } else if (note == null && isMistap(time)) {
            if (App.getOs() != null) {
                App.getOs().getCrashReporter().log(String.format("Player mistapped"));
            }
            listener.onIndex(key);
        }
    }

    /**
     * Handles a pointer moving across keys. It is ignored while input is disabled or for a pointer
     * that is not down. pointerKeys is updated first, even when the key is the same, and then
     * nothing more happens. On a real change the old key is freed, and moving onto another
     * pointer's key releases this pointer instead. Otherwise onDrag is sent and the bound note
     * advances: a swipe may score, and a hold moves along its trail points.
     */
    @Override
    public strictfp void keyDragged(int key, int pointer, long time) {
        if (!this.inputEnabled) {
            log.infof("Key(%d) has been dragged, but the controller is disabled", Integer.valueOf(key));
            return;
        }
        if (!this.pointerKeys.containsKey(pointer)) {
            log.infof("Key(%d) has been dragged, but the pointer(%d) is not active", Integer.valueOf(key), Integer.valueOf(pointer));
            return;
        }
        int oldKey = this.pointerKeys.get(pointer);
        this.pointerKeys.put(pointer, key);
        if (oldKey != key) {
            this.activeKeys.remove(oldKey);
            // Two pointers may never share a key. The dragging pointer is released and dropped,
            // and its note binding in pointerNotes is ended.
            if (this.activeKeys.containsKey(key)) {
                log.infof("pointer(%d) dragged into a key(%d) that already has its own pointer(%d), deactivating this", Integer.valueOf(pointer), Integer.valueOf(key),
                        this.activeKeys.get(key));
                KeyEvent keyEvent = createKeyEvent(oldKey, pointer);
                listener.onKeyUp(keyEvent);
                this.pointerKeys.remove(pointer);
                Note dropped = this.pointerNotes.c(pointer);
                if (dropped != null) {
                    // A dropped swipe loses its pending state; a dropped hold ends unfinished,
                    // with the time held so far clamped at 0.
                    if (dropped.getType() != Note.NoteType.HOLD) {
                        this.swipeStates.j(dropped);
                    } else {
                        listener.onHoldEnd(createHoldEvent(this.noteHits.b(dropped), Math.max(0L, time - dropped.time)), false);
                    }
                }
                return;
            }
            this.activeKeys.put(key, pointer);
            listener.onDrag(new KeyEvent.DragKeyEvent(key, pointer, oldKey));
            Note note = this.pointerNotes.b(pointer);
            if (note != null) {
                Note.NoteType type = note.getType();
                // The swipe scores with the judgement saved at press time only if the key moved in
                // the note's swipe direction no later than the deadline. For example, a drag from
                // key 2 to key 3 has a signum of 1.
                if (type == Note.NoteType.SWIPE) {
                    this.pointerNotes.c(pointer);
                    SwipeState state = this.swipeStates.j(note);
                    if (Math.signum(key - oldKey) == note.getSwipeDirection().signum && time <= state.deadline) {
                        removePending(note);
                        listener.onHit(createHit(note, state.judgement, NoteHit.Type.INPUT, time));
                    }
                } else if (type == Note.NoteType.HOLD) {
                    // stage is the trail point the pointer has reached, and the move is checked
                    // against the point after it.
                    HoldNote.TrailPoint[] points = note.getEvents();
                    int stage = this.holdStages.get(pointer);
                    long hold = Math.max(0L, time - note.time);
                    HoldNote.TrailPoint currentPoint = points[stage];
                    HoldNote.TrailPoint nextPoint = stage < points.length - 1 ? points[stage + 1] : null;
                    // At the last trail point there is no point left to drag to, so any key change
                    // ends the hold unfinished.
                    if (nextPoint == null) {
                        HoldEvent holdEvent = createHoldEvent(this.noteHits.b(this.pointerNotes.c(pointer)), hold);
                        listener.onHoldEnd(holdEvent, false);
                        return;
                    }
                    Difficulty.TimingJudgement result = judge(Note.NoteType.TRAIL, nextPoint.time, time);
                    // On reaching the next point's key, a scoring trail judgement ends the hold.
                    // Any other judgement advances the stage by two, capped at the last point:
                    // with 5 points, stage 2 or 3 becomes 4. It then reports the segment from the
                    // current point's key to the new key.
                    if (key == nextPoint.key) {
                        if (context.getDifficulty().isScoring(result)) {
                            HoldEvent holdEvent = createHoldEvent(this.noteHits.b(this.pointerNotes.c(pointer)), hold);
                            listener.onHoldEnd(holdEvent, false);
                        } else {
                            int nextStage = Math.min(points.length - 1, stage + 2);
                            this.holdStages.put(pointer, nextStage);
                            listener.onHoldSegment(createHoldEvent(this.noteHits.b(this.pointerNotes.b(pointer)), hold), currentPoint.key, key);
                        }
                    } else if (key < Math.min(currentPoint.key, nextPoint.key) || key > Math.max(currentPoint.key, nextPoint.key)) {
                        // A key outside the span of the current and next points ends the hold. For
                        // a span from key 1 to key 3, key 0 or key 4 ends it, while key 2 keeps it
                        // running.
                        HoldEvent holdEvent = createHoldEvent(this.noteHits.b(this.pointerNotes.c(pointer)), hold);
                        listener.onHoldEnd(holdEvent, false);
                    }
                }
            }
        }
    }

    /**
     * Lifting a pointer frees its key, sends onKeyUp, and ends the note it was driving. A swipe
     * still waiting for its drag is dropped without a judgement. A HOLD ends with the time held,
     * and counts as complete when the lift comes at or after the last trail point.
     */
    @Override
    public strictfp void pointerUp(int pointer, long time) {
        if (!this.inputEnabled) {
            log.infof("Pointer(%d) up, but the controller is disabled", Integer.valueOf(pointer));
        } else if (!this.pointerKeys.containsKey(pointer)) {
            log.infof("keyUp with a pointer that is not active, pointer=%d", Integer.valueOf(pointer));
        } else {
            int key = this.pointerKeys.remove(pointer);
            this.activeKeys.remove(key);
            KeyEvent keyEvent = keyEventPool.obtain();
            keyEvent.set(key, pointer);
            listener.onKeyUp(keyEvent);
            Note note = this.pointerNotes.c(pointer);
            if (note != null) {
                if (note.getType() != Note.NoteType.HOLD) {
                    this.swipeStates.j(note);
                    return;
                }
                HoldNote.TrailPoint[] points = note.getEvents();
                HoldEvent h = createHoldEvent(this.noteHits.b(note), Math.max(0L, time - note.time));
                // With trail points ending at 2000, a lift at 2010 reports complete and a lift at
                // 1990 does not.
                listener.onHoldEnd(h, time >= points[points.length - 1].time);
            }
        }
    }

    @Override
    public strictfp void forceReleaseAll() {
        log.info("Forcing release of all keys");
        releaseAllKeys();
    }

    /**
     * Every pointer is released first, with its usual key-up and hold-end events, while the maps
     * still describe them. Then all tracking is reset, the clocks are set to zero, and onReset is
     * sent.
     */
    @Override
    public strictfp void resetSong() {
        log.info("resetSong");
        releaseAllKeys();
        this.songEnded = false;
        this.holdPointers.a();
        this.activeKeys.clear();
        this.noteHits.a();
        this.pointerKeys.clear();
        this.pointerNotes.a();
        this.swipeStates.a();
        this.holdStages.clear();
        this.lastUpdateTime = 0L;
        setPlaybackTime(0L);
        listener.onReset();
    }

    @Override
    public strictfp void setEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    /**
     * onTimeSet is sent only when the value changes, so repeated resets to 0 send it once.
     */
    @Override
    public strictfp void setPlaybackTime(long time) {
        if (time != this.playbackTime) {
            this.playbackTime = time;
            listener.onTimeSet(time);
        }
    }

    /**
     * The per-frame step. While active, it checks for the song's end and, until then, sweeps
     * missed notes and advances held notes. After the end the controller idles until the clock
     * reads less than the recorded end time; it is then reactivated and processing resumes on the
     * next call.
     */
    public strictfp void update() {
        if (this.active) {
            updateSongState();
            if (!this.songEnded) {
                processMissedNotes();
                return;
            }
            return;
        }
        if (getTime() < this.endTime) {
            this.active = true;
            this.songEnded = false;
        }
    }

    protected strictfp long getTime() {
        return context.getElapsedTime();
    }

    protected strictfp void dispatchTime(long time) {
        listener.onTime(time);
    }

    @Override
    protected strictfp void update(float delta) {
        update();
    }

    /**
     * Sends onKeyUp for each pointer that is down. A pointer bound to a HOLD also gets an
     * unfinished onHoldEnd, timed at lastUpdateTime. Each pointer is removed through the iterator,
     * and then the remaining tracking state is reset.
     */
    protected strictfp void releaseAllKeys() {
        Iterator<IntegerMap.Entry> iterator = this.pointerKeys.entries().iterator();
        while (iterator.hasNext()) {
            int pointer = iterator.next().key;
            Integer key = this.pointerKeys.get(pointer);
            log.infof("Releasing pointer(%d) from key(%d)", Integer.valueOf(pointer), key);
            KeyEvent keyEvent = createKeyEvent(key.intValue(), pointer);
            listener.onKeyUp(keyEvent);
            if (this.pointerNotes.a(pointer)) {
                Note note = this.pointerNotes.b(pointer);
                log.infof("The released pointer(%d) was pressing note=%s", Integer.valueOf(pointer), note);
                if (note.getType() == Note.NoteType.HOLD) {
                    log.info("The pressed note is a hold, ending that");
                    HoldEvent holdEvent = createHoldEvent(this.noteHits.b(note), Math.max(0L, this.lastUpdateTime - note.time));
                    listener.onHoldEnd(holdEvent, false);
                }
            }
            iterator.remove();
        }
        this.pointerNotes.a();
        this.holdStages.clear();
        this.swipeStates.a();
        this.holdPointers.a();
        this.noteHits.a();
        this.pointerKeys.clear();
        Iterator<IntegerMap.Entry> keyIterator = this.activeKeys.entries().iterator();
        while (keyIterator.hasNext()) {
            keyIterator.next();
            keyIterator.remove();
        }
        this.activeKeys.clear();
    }

    /**
     * Each note can receive one hit from here; when noteHits already reports the note,
     * IllegalStateException is thrown. The pooled hit is kept in noteHits against its note, where
     * hold events and dispose find it.
     */
    private strictfp NoteHit createHit(Note note, Difficulty.TimingJudgement judgement, NoteHit.Type type, long timeHit) {
        if (this.noteHits.a(note)) {
            throw new IllegalStateException();
        }
        NoteHit hit = hitPool.obtain();
        hit.set(note, judgement, type, timeHit);
        this.noteHits.a(note, hit);
        return hit;
    }

    /** Judges an input at time against a note of the given type due at noteTime. */
    private strictfp Difficulty.TimingJudgement judge(Note.NoteType type, long noteTime, long time) {
        // A positive difference is a late input: a note at 1000 with an input at 1030 passes 30.
        return context.getDifficulty().judge(type, time - noteTime);
    }

    /** Takes a judged note out of the chart's pending notes; false if it was not pending. */
    private strictfp boolean removePending(Note note) {
        Iterator<Note> pending = context.getInputHandler().getBuffer().iterator();
        while (pending.hasNext()) {
            // Matches by identity rather than equals, and removes at most one entry.
            if (pending.next() == note) {
                pending.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * True only for a time after 0 and before the time of the last note in the chart's note list;
     * an empty list gives false.
     */
    private strictfp boolean isMistap(long timeHit) {
        return timeHit > 0 && context.getInputHandler().getNotes().size() > 0 && timeHit < context.getInputHandler().getNotes().get(context.getInputHandler().getNotes().size() - 1).time;
    }

    private strictfp void onPauseEvent(GameEvents.PauseEvent pauseEvent) {
        forceReleaseAll();
    }

    /**
     * Off Android this returns false. On Android the song is over once the clock passes the last
     * note's time by more than 1000.
     */
    private strictfp boolean isSongOver() {
        if (!AppConfig.isAndroid) {
            return false;
        }
        List<Note> notes = context.getInputHandler().getNotes();
        Note maxNote = notes.get(notes.size() - 1);
        return getTime() > maxNote.time + 1000;
    }

    /**
     * set throws on a negative duration, so callers clamp elapsed times with Math.max(0, ...).
     */
    private strictfp HoldEvent createHoldEvent(NoteHit hit, long duration) {
        HoldEvent holdEvent = holdEventPool.obtain();
        holdEvent.set(hit, duration);
        return holdEvent;
    }

    private strictfp KeyEvent createKeyEvent(int key, int pointer) {
        KeyEvent keyEvent = keyEventPool.obtain();
        keyEvent.set(key, pointer);
        return keyEvent;
    }

    /**
     * The frame sweep. It stores the clock in lastUpdateTime and dispatches it, then takes every
     * note from the pending buffer that has fallen more than the offset behind, except swipes
     * still in swipeStates, and judges each one at the current time. Finally it moves each bound
     * swipe or hold forward against the clock.
     */
    private strictfp void processMissedNotes() {
        HoldNote.TrailPoint nextPoint;
        long time = getTime();
        this.lastUpdateTime = time;
        dispatchTime(time);
        if (time < this.lastUpdateTime) {
            return;
        }
        long counterDuration = context.getDifficulty().getOffset();
        Iterator<Note> iterator = context.getInputHandler().getBuffer().iterator();
        while (iterator.hasNext()) {
            Note note = iterator.next();
            // The first note still within the offset of now ends the sweep: at time 5000 with
            // offset 150, a note due at 4850 or later stops it.
            if (note.time >= this.lastUpdateTime - counterDuration) {
                break;
            }
            if (!this.swipeStates.a(note)) {
                iterator.remove();
                // A note still judged non-MISS this late is hit as if it had been pressed at the
                // edge of the window, note time plus offset. Such a hit is not stored in noteHits,
                // and a HOLD gets an immediate start and end.
                Difficulty.TimingJudgement judgement = judge(note.getType(), note.time, this.lastUpdateTime);
                if (judgement == null || judgement == Difficulty.TimingJudgement.MISS) {
                    listener.onMiss(note);
                } else {
                    NoteHit hit = hitPool.obtain();
                    hit.set(note, judgement, NoteHit.Type.INPUT, note.time + context.getDifficulty().getOffset());
                    listener.onHit(hit);
                    if (note.getType() == Note.NoteType.HOLD) {
                        HoldEvent holdEvent = createHoldEvent(hit, 0L);
                        listener.onHoldStart(holdEvent);
                        listener.onHoldEnd(holdEvent, false);
                    }
                }
            }
        }
        Iterator<IntMap.b<Note>> pointerIterator = this.pointerNotes.b().iterator();
        while (pointerIterator.hasNext()) {
            IntMap.b<Note> next = pointerIterator.next();
            int pointer = next.a;
            Note heldNote = next.b;
            if (heldNote != null) {
                if (heldNote.getType() == Note.NoteType.SWIPE) {
                    SwipeState swipeState = this.swipeStates.b(heldNote);
                    // A swipe that has not been dragged by its deadline is taken out of the
                    // pointer map and the buffer, and reported as missed.
                    if (this.lastUpdateTime > swipeState.deadline) {
                        pointerIterator.remove();
                        this.swipeStates.j(heldNote);
                        removePending(heldNote);
                        // A swipe that passes its deadline is judged a MISS.
                        Difficulty.TimingJudgement swipeJudgement = Difficulty.TimingJudgement.MISS;
                        if (swipeJudgement == Difficulty.TimingJudgement.MISS) {
                            listener.onMiss(heldNote);
                        } else {
                            NoteHit swipeHit = hitPool.obtain();
                            swipeHit.set(heldNote, swipeJudgement, NoteHit.Type.INPUT, context.getDifficulty().getOffset());
                            listener.onHit(swipeHit);
                        }
                    }
                } else if (heldNote.getType() == Note.NoteType.HOLD && this.lastUpdateTime >= heldNote.time) {
                    // A HOLD is advanced only once the clock has reached the note's own time.
                    HoldNote.TrailPoint[] points = heldNote.getEvents();
                    // stage + 1 is the next trail point to reach. When that is the last point, the
                    // hold completes once the clock reaches it, with its duration capped at the
                    // last point: points at 1000, 1500 and 2000 on stage 1 give 1000 at time 2010.
                    // Until then it keeps sending updates.
                    int stage = this.holdStages.get(pointer) + 1;
                    long hold = Math.max(0L, this.lastUpdateTime - heldNote.time);
                    if (stage >= points.length - 1) {
                        if (this.lastUpdateTime >= points[points.length - 1].time) {
                            pointerIterator.remove();
                            HoldEvent fEvent = createHoldEvent(this.noteHits.b(heldNote), points[points.length - 1].time - heldNote.time);
                            listener.onHoldEnd(fEvent, true);
                        } else {
                            HoldEvent cEvent = createHoldEvent(this.noteHits.b(heldNote), hold);
                            listener.onHoldUpdate(cEvent);
                        }
                    } else {
                        // Before the last point, once the clock passes the next point, a scoring
                        // trail judgement ends the hold unfinished; any other judgement keeps it
                        // updating.
                        nextPoint = points[stage];
                        long dt = this.lastUpdateTime - nextPoint.time;
                        HoldEvent hEvent = createHoldEvent(this.noteHits.b(heldNote), hold);
                        if (dt > 0) {
                            Difficulty.TimingJudgement trailJudgement = judge(Note.NoteType.TRAIL, nextPoint.time, this.lastUpdateTime);
                            if (context.getDifficulty().isScoring(trailJudgement)) {
                                pointerIterator.remove();
                                listener.onHoldEnd(hEvent, false);
                            } else {
                                listener.onHoldUpdate(hEvent);
                            }
                        } else {
                            listener.onHoldUpdate(hEvent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Works out the end time. The song's duration is replaced by the track's duration when a track
     * exists; a non-positive track duration means no end, and otherwise an enabled time tracker's
     * duration is subtracted. The end fires once, and only when a track exists, when the clock
     * reaches that time or isSongOver agrees. The controller then deactivates, records the clock
     * in endTime and sends onComplete.
     */
    private strictfp void updateSongState() {
        long endTime = context.getSong().getDuration();
        GameTracks.GameTrack songTrack = context.getListener();
        if (songTrack != null) {
            endTime = songTrack.getDuration();
            if (endTime <= 0) {
                endTime = Long.MAX_VALUE;
            } else {
                TimeTracker timeTracker = context.getMatch().getTimeTracker();
                if (timeTracker.isEnabled()) {
                    endTime -= timeTracker.getDuration();
                }
            }
        }
        long time = getTime();
        // Logs only when the asset manager's start time is past the stored mark, which then moves
        // 5000 beyond that start time, so an unchanging start time logs once.
        if (context.getAssetManager() != null && context.getAssetManager().getStartedAt() > this.lastTrackLogTime) {
            log.infof("updateTrack %d of %d", Long.valueOf(time), Long.valueOf(endTime));
            this.lastTrackLogTime = context.getAssetManager().getStartedAt() + 5000;
        }
        if (this.active && songTrack != null && !this.songEnded && (time >= endTime || isSongOver())) {
            this.songEnded = true;
            this.active = false;
            this.endTime = time;
            log.infof("The game has ended, time is %d", Long.valueOf(this.endTime));
            listener.onComplete();
        }
    }

    /**
     * A swipe press snapshot whose judgement must not be null. The deadline is one difficulty time
     * window after the press: a press at 2000 with a window of 120 gives 2120.
     */
    strictfp class SwipeState {
        public final Difficulty.TimingJudgement judgement;
        public final int pointer;
        public final long deadline;

        public SwipeState(Difficulty.TimingJudgement judgement, long time, int pointer) {
            this.judgement = Preconditions.notNull(judgement);
            this.pointer = pointer;
            this.deadline = time + NoteInputController.this.context.getDifficulty().getTimeWindow();
        }
    }
}
