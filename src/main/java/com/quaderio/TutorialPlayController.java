/*
 * Runs a tutorial chart on its own clock, pausing it at every note the chart counts as a hit note
 * until the player gives the right input, and hands everything to NoteInputController once
 * isSongOver switches on passthrough. Each frame, update advances the clock through advanceClock.
 * That method posts finger events 250 ms before a target note, then freezes the clock on the
 * note's time and shows any hint popup. While frozen, keyDown sends the matching key to
 * pressFrozenNote, which starts a hold, a swipe or a tap; keyDragged, pointerUp and updateHold
 * then finish or fail that note through resumeGameplay or updateSongState. Only one pointer is
 * followed at a time, and in tutorial mode every input path returns early until setChart supplies
 * a chart.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;
import com.quaderio.dance.game.play.game.tutorial.TutorialChart;
import com.quaderio.ui.tutorial.Tutorial;
import com.quaderio.util.Direction;

import java.util.Iterator;

public class TutorialPlayController extends NoteInputController {
    /**
     * The finger appears once the clock is within this lead of the next note: a note at 4000 ms
     * shows it from 3750 ms.
     */
    private static final long FREEZE_LEAD_MS = 250L;

    /**
     * Once true it is never cleared here; every override then defers to the superclass and
     * setChart throws.
     */
    private boolean passthrough;
    /**
     * -1 means no pointer is tracked; the first pointer down claims it, and other pointers are
     * ignored until it lifts.
     */
    private int pointerId = -1;
    /**
     * chartSeconds is the chart clock in seconds and only advances while unfrozen; elapsedTime
     * counts every frame and serves as the clock for the swipe deadline.
     */
    private float chartSeconds, elapsedTime;
    /**
     * nextFreezeTime is the time of the next hit note after currentTime, or Long.MAX_VALUE when
     * none remains.
     */
    private long nextFreezeTime, currentTime;
    private boolean frozen, holding, swiping, fingerShown;
    private TutorialChart chart;
    private NoteHit noteHit;
    private Note activeNote;
    /**
     * During a hold, comboKey is the lane the player should be on and comboIndex the trail point
     * last reached.
     */
    private int activePointer, comboKey;
    private int comboIndex;
    private float swipeStartTime;
    private BaseScreen popupScreen;
    private final BaseScreen.ScreenLifecycleListener popupListener = createPopupListener();

    public TutorialPlayController(GameContext context) {
        super(context);
        context.setLoaded(true);
    }

    public void isSongOver() {
        passthrough = true;
    }

    @Override
    public void skillHit(Note note, Difficulty.TimingJudgement j, long time) {
        // Outside passthrough this throws, so skill hits are only accepted after isSongOver.
        if (!passthrough) {
            throw new RuntimeException();
        }
        super.skillHit(note, j, time);
    }

    @Override
    public void keyDown(int key, int pointer, long time) {
        if (passthrough) {
            super.keyDown(key, pointer, time);
            return;
        }

        // The pointer is claimed before the chart check, so it stays claimed until its own
        // pointerUp even with no chart.
        if (pointerId != -1) {
            return;
        }
        pointerId = pointer;

        if (chartMissing()) {
            return;
        }

        // Only the key of the note at the frozen time counts; a wrong key is just logged and the
        // clock stays frozen. A press while unfrozen on an unfinished chart does nothing.
        if (frozen) {
            final Note mistap = isMistap(currentTime);
            if (key == mistap.key) {
                log.verboseFormat("Frozen key has been pressed, key=%d frozenNote=%s", key, mistap);
                pressFrozenNote(key, pointer, time, mistap);
            } else {
                log.verboseFormat("Frozen key was missed, expected=%d key=%d", mistap.key, key);
            }
        } else if (chart.isFinished()) {
            super.keyDown(key, pointer, time);
        }
    }

    @Override
    public void keyDragged(int key, int pointer, long time) {
        if (passthrough) {
            super.keyDragged(key, pointer, time);
            return;
        }

        if (pointerId != pointer) {
            return;
        }

        if (chartMissing()) {
            return;
        }

        if (chart.isFinished()) {
            super.keyDragged(key, pointer, time);
        } else if (swiping && pointer == activePointer && key != activeNote.key) {
            onSwipeWhileFrozen(key, pointer, time);
        } else if (holding && pointer == activePointer) {
            onKeyDragged(key, pointer, time);
        }
    }

    @Override
    public void pointerUp(int key, long time) {
        if (passthrough) {
            super.pointerUp(key, time);
            return;
        }
        // The hook passes the pointer id (named key here), so the release only counts when it
        // matches the tracking pointer.
        if (pointerId != key) {
            return;
        }
        pointerId = -1;

        if (chartMissing()) {
            return;
        }

        if (activeNote != null && activePointer == key) {
            log.verboseFormat("keyUp while unfreezing, holding=%b swiping=%b", holding, swiping);

            int keyToRelease = activeNote.key;

            if (holding) {
                log.verbose("Currently holding, allow this to end early");
                target.onHoldEnd(new HoldEvent(noteHit, Math.max(0, time - noteHit.time)), false);
                showPopupText(chart.getFailureMessage(activeNote, TutorialChart.FailureType.HOLD_NOT_COMPLETE), true);
                // The hold may have moved lanes, so the key released is the current combo lane
                // rather than the note's starting key.
                keyToRelease = comboKey;
                holding = false;
            } else if (swiping) {
                log.verbose("Currently swiping, released without dragging, fail this");
                target.onKeyUp(new KeyEvent(activeNote.key, key));
                showPopupText(chart.getFailureMessage(activeNote, TutorialChart.FailureType.SWIPE_TAPPED), false);
                // Returning here skips resumeGameplay, so the clock stays frozen and the player
                // must press again.
                updateSongState();
                return;
            } else {
                log.verbose("Remove the Tap from active");
                // Taking the tap out of the buffer keeps removePassedNotes from reporting it as a
                // miss.
                removeNote(activeNote);
            }

            log.verboseFormat("Releasing the key key=%d pointer=%d", keyToRelease, key);

            activeNote = null;
            target.onKeyUp(new KeyEvent(keyToRelease, key));
            resumeGameplay();
        } else if (chart.isFinished()) {
            super.pointerUp(key, time);
        }
    }

    @Override
    public void forceReleaseAll() {
        if (passthrough) {
            super.forceReleaseAll();
        }
    }

    /**
     * Resets the tutorial state and sets up the input handler for the given chart.
     */
    public void setChart(TutorialChart chart) {
        if (passthrough) {
            throw new IllegalStateException();
        }

        // A null chart releases all keys and gives the input handler an empty note array, so the
        // controller idles until a chart is set.
        if (chart != null) {
            context.getInputHandler().setNotes(chart.getLevel().getNotes());
        } else {
            releaseAllKeys();
            context.getInputHandler().setNotes(new Note[0]);
        }
        this.chart = chart;
        resetTiming();
    }

    @Override
    public void onTimeUpdate(long millis) {
        if (passthrough) {
            super.onTimeUpdate(millis);
        }
    }

    public boolean processMissedNotes() {
        return popupScreen != null;
    }

    @Override
    protected long getTime() {
        if (passthrough) {
            return super.getTime();
        }
        return currentTime;
    }

    @Override
    protected void dispatchTime(long millis) {
        if (passthrough) {
            super.dispatchTime(millis);
        } else {
            // Outside passthrough the time goes straight to seekTo, bypassing the freeze checks in
            // advanceClock.
            seekTo(millis);
        }
    }

    @Override
    protected void update(float deltaSeconds) {
        if (passthrough) {
            super.update(deltaSeconds);
            return;
        }

        // Advances even while frozen or with no chart, so a swipe's time limit keeps running
        // during a freeze.
        elapsedTime += deltaSeconds;

        if (chartMissing()) {
            return;
        }

        // While frozen, now is pinned to the note's time and advanceClock is skipped, so
        // chartSeconds stops growing.
        long now = frozen ? nextFreezeTime : advanceClock(deltaSeconds);

        // Deriving chartSeconds again from now rounds it to whole milliseconds and, at a freeze,
        // resets it to the note time: a freeze at 4000 ms sets it to 4.0 even if the frame reached
        // 4.016.
        chartSeconds = (float) now / 1000f;

        if (!chart.isFinished()) {
            if (now != currentTime) {
                seekTo(now);

                if (holding) {
                    updateHold();
                }

                removePassedNotes();
            }
        } else {
            seekTo(now);
            super.update(deltaSeconds);
        }
    }

    /**
     * Clears the active note and flags but leaves frozen as it is: after a swipe failure the clock
     * stays frozen for another press, while after a hold, which already unfroze it, the clock
     * keeps running.
     */
    private void updateSongState() {
        log.verbose("Canceling the current state, return to frozen");
        activeNote = null;
        activePointer = -1;
        swiping = false;
        holding = false;
    }

    private void closePopup() {
        if (popupScreen != null) {
            log.verbose("Closing popupScreen");
            popupScreen.setListener((BaseScreen.ScreenLifecycleListener) null);
            popupScreen.close();
            popupScreen = null;
        }
    }

    private BaseScreen.ScreenLifecycleListener createPopupListener() {
        return new BaseScreen.ScreenLifecycleListener() {

            @Override
            public void onEnter() {
                // do nothing
            }

            @Override
            public void onPause() {
                // do nothing
            }

            @Override
            public void onResume() {
                // do nothing
            }

            @Override
            public void onExit() {
                log.verbose("The popup screen we are waiting for has been dismissed");
                popupScreen = null;
            }
        };

    }

    private void failHold(int key, int pointer, long time) {
        showPopupText(chart.getFailureMessage(noteHit.note, TutorialChart.FailureType.HOLD_NOT_DRAGGED), true);

        // Force a release on the key and pointer ids
        target.onKeyUp(new KeyEvent(key, pointer));

        target.onHoldEnd(new HoldEvent(noteHit, Math.max(0, time - noteHit.time)), false);

        updateSongState();
    }

    /**
     * Returns the first match in array order, which is the earliest such note only if the input
     * handler's notes are sorted by time.
     */
    private long findNextNoteTime() {
        for (Note note : context.getInputHandler().getNotes()) {
            if (note.time > currentTime && chart.isHitNote(note)) {
                return note.time;
            }
        }

        return Long.MAX_VALUE;
    }

    /**
     * Holds and taps are hit at once; a swipe only records its start time and waits for a drag.
     */
    private void pressFrozenNote(int key, int pointer, long time, final Note mistap) {
        activeNote = mistap;
        activePointer = pointer;
        log.verbose("Passing through the NoteHit and onKeyPressed");
        target.onKeyDown(new KeyEvent(key, pointer));
        closePopup();

        switch (activeNote.getType()) {
            case HOLD:
                hitNote(activeNote, time);
                startHold();
                break;
            case SWIPE:
                startSwipe();
                break;
            case TAP:
                hitNote(activeNote, time);
                onTapped();
                break;
            default:
                throw new IllegalArgumentException(activeNote.getType().toString());
        }
    }

    /**
     * Returns the first note exactly at time and throws when none matches; callers pass
     * nextFreezeTime or the frozen currentTime, which both come from a note's time.
     */
    private Note isMistap(long time) {
        Note mistap = null;
        for (Note note : context.getInputHandler().getNotes()) {
            if (note.time == time) {
                mistap = note;
                break;
            }
        }
        if (mistap == null) {
            throw new RuntimeException(String.format("No note found at time=%d, but I'm frozen", time));
        }
        return mistap;
    }

    private void hitNote(Note note, long time) {
        target.onHit(noteHit = new NoteHit(note, Difficulty.TimingJudgement.PERFECT, NoteHit.Type.INPUT, time));
    }

    private void onKeyDragged(int key, int pointer, long time) {

        if (key == comboKey) {
            return;
        }

        HoldNote.TrailPoint[] playerTrail = noteHit.note.getEvents();

        HoldNote.TrailPoint np = playerTrail[comboIndex + 1];
        // horizontal is true when the segment after np changes lane. Example: trail keys 2, 2, 3
        // with comboIndex 0 give np on key 2 and the next point on key 3, so horizontal; when np
        // is the last point it is false, and any lane change fails.
        boolean horizontal = np != playerTrail[playerTrail.length - 1] ? playerTrail[comboIndex + 2].key != np.key : false;
        target.onDrag(new KeyEvent.DragKeyEvent(key, pointer, comboKey));

        if (horizontal) {
            log.verbose("keyDragged while expecting a horizontal change");
            np = playerTrail[comboIndex + 2];
            if (np.key != key) {
                log.verboseFormat("Dragged into the wrong lane, you messed up, chk=%d key=%d npk=%d", comboKey, key,
                        np.key);
                failHold(key, pointer, time);
            } else {

                // The drag is judged against the time of point comboIndex + 1, where the lane
                // change begins.
                final Difficulty.TimingJudgement j = context.getDifficulty()
                        .judge(Note.NoteType.TRAIL, time - playerTrail[comboIndex + 1].time);
                log.verboseFormat("Judgement is %s", j.toString());

                // A judgement that isScoring accepts fails the hold here; any other judgement
                // advances the combo to the new lane.
                if (context.getDifficulty().isScoring(j)) {
                    log.verbose("The judgement is bad, ends your combo, dragged too soon");
                    failHold(key, pointer, time);
                } else {
                    comboIndex++;
                    comboKey = key;
                    log.verboseFormat("The judgement is good, your combo continues, newCHI=%d newCHK=%d", comboIndex,
                            comboKey);
                }
            }

        } else {
            log.verbose("keyDragged but not expecting a horizontal change, you failed");
            failHold(key, pointer, time);
        }
    }

    private void startHold() {
        log.verbose("Frozen note is a hold, immediately unfreeze");
        target.onHoldStart(new HoldEvent(noteHit, 0));

        comboIndex = 0;
        comboKey = noteHit.note.key;

        // Unfreeze the clock and start tracking the hold
        frozen = false;
        holding = true;

        // The trail event is posted once per shown finger, and fingerShown resets so a later note
        // can show the finger again.
        if (fingerShown) {
            context.getAtlasRegistry().post(new TrailFingerEvent(noteHit.note.getEvents()));
            fingerShown = false;
        }
        // Removing the hold from the buffer keeps removePassedNotes from counting it as missed
        // once the clock runs past it.
        removeNote(activeNote);
    }

    private boolean chartMissing() {
        if (chart == null) {
            return true;
        }
        return false;
    }

    /**
     * Stops at the first note not yet passed, so buffer notes must be in time order for every
     * passed one to be reported.
     */
    private void removePassedNotes() {
        for (Iterator<Note> iter = context.getInputHandler().getBuffer().iterator(); iter.hasNext();) {
            final Note note = iter.next();
            if (note.time < currentTime) {
                iter.remove();
                target.onMiss(note);
            } else {
                break;
            }
        }
    }

    private void removeNote(Note note) {
        context.getInputHandler().getBuffer().remove(note);
    }

    private void resetTiming() {
        chartSeconds = 0f;
        // resumeGameplay computes nextFreezeTime from the old currentTime before the seek to 0;
        // advanceClock recomputes it on the next frame.
        resumeGameplay();
        seekTo(0);
    }

    private void resumeGameplay() {
        log.verbose("Resuming gameplay");
        activeNote = null;
        activePointer = -1;
        frozen = false;
        holding = false;
        swiping = false;

        nextFreezeTime = findNextNoteTime();
    }

    private void seekTo(long time) {
        // Repeated seeks to the same time notify neither the target nor the context.
        if (currentTime != time) {
            currentTime = time;
            target.setTime(time);
            context.setStartTime(time);
        }
    }

    private void showPopupText(String text, boolean disabled) {
        // Only one popup exists at a time; a null text just closes the current one.
        closePopup();

        if (text != null) {
            log.verboseFormat("Showing popup text=\"%s\"", text);
            Tutorial tutorial = new Tutorial();
            tutorial.text = text;
            tutorial.popup = "center";
            // With disabled true the host gets a null target; otherwise it gets this inert target,
            // whose isDisabled returns true.
            TutorialTarget tutorialTarget = disabled ? null : new TutorialTarget() {
                @Override
                public ClickListener createListener(TutorialOverlayScreen tutorialScreen) {
                    return new ClickListener();
                }

                @Override
                public Vector2 getPosition(Direction direction, float offset) {
                    return null;
                }

                @Override
                public Direction getDirection() {
                    return null;
                }

                @Override
                public Vector2 getCenter() {
                    return null;
                }

                @Override
                public void reset() {
                }

                /** The hint points at nothing: the player's touches pass it to the game's notes. */
                @Override
                public boolean isDisabled() {
                    return true;
                }

                @Override
                public void dispose() {
                }
            };
            popupScreen = context.getAssetManager().get(TutorialManager.class)
                    .createHost(tutorial, tutorialTarget);
            popupScreen.setListener(popupListener);
            log.verbose("Pushing the popup screen");
            context.getAssetManager().getScreenManager().push(null, popupScreen, new InstantEvent()).start();
        }
    }

    private void onSwipeWhileFrozen(int key, int pointer, long time) {
        log.verboseFormat("keyDragged while frozen and swiping key=%d unfreezing=%s", key, activeNote);

        target.onDrag(new KeyEvent.DragKeyEvent(key, pointer, activeNote.key));
        // Compares the drag's direction with the note's: from key 1, a drag to key 2 gives 1.0,
        // matching a signum of 1.
        if (Math.signum(key - activeNote.key) == activeNote.getSwipeDirection().signum) {
            // The deadline counts from startSwipe on elapsedTime: a time window of 200 requires
            // the drag within 0.2 s of the press.
            if (elapsedTime > swipeStartTime + context.getDifficulty().getTimeWindow() / 1000f) {
                log.verbose("But you were too slow!");
                showPopupText(chart.getFailureMessage(activeNote, TutorialChart.FailureType.SWIPE_TOO_SLOW), false);
                updateSongState();
            } else {
                log.verbose("Pointer dragged correctly, remove the active note");
                removeNote(activeNote);
                log.verbose("Hit the note");
                hitNote(activeNote, time);
                swipeFingerRelease(activeNote.getSwipeDirection());
                log.verbose("Resume gameplay");
                resumeGameplay();
            }
        } else {
            log.verbose("Pointer was dragged in the wrong direction, require another down");
            showPopupText(chart.getFailureMessage(activeNote, TutorialChart.FailureType.SWIPE_WRONG_DIRECTION), false);
            updateSongState();
        }

        log.verbose("Force the release, for the sake of simplicity");
        // Every branch ends with a key-up for the dragged key, so the swipe never stays pressed.
        target.onKeyUp(new KeyEvent(key, pointer));
    }

    private void swipeFingerRelease(Note.SwipeDirection dir) {
        if (fingerShown) {
            log.verbose("Swiping finger to release");
            context.getAtlasRegistry().post(new SwipeReleaseEvent(dir));
            fingerShown = false;
        }

    }

    private void startSwipe() {
        log.verbose("Swipe is pressed down, waiting for the drag");
        swiping = true;
        swipeStartTime = elapsedTime;
    }

    private void onTapped() {
        if (fingerShown) {
            log.verbose("Note tapped, finger removed");
            context.getAtlasRegistry().post(new TapFingerEvent());
            fingerShown = false;
        }
    }

    private long advanceClock(float deltaSeconds) {
        chartSeconds += deltaSeconds;
        // Round to nearest time millisecond
        long time = Math.round(chartSeconds * 1000f);

        // Recomputed every frame, so the next note is found even after resumeGameplay ran with a
        // stale clock.
        nextFreezeTime = findNextNoteTime();

        // Only check for freezes when there is an upcoming note
        if (nextFreezeTime < Long.MAX_VALUE) {
            final Note mistap = isMistap(nextFreezeTime);
            // fingerShown limits the finger to one showing until startHold, onTapped or
            // swipeFingerRelease clears it, and the finger appears only for notes the chart marks
            // as targets.
            if (!fingerShown && time >= nextFreezeTime - FREEZE_LEAD_MS && chart.isTargetNote(mistap)) {
                log.verbose("Hit the threshold for displaying the finger");
                fingerShown = true;
                // ShowFingerEvent goes first so the view has a finger before the type-specific
                // event arrives, since each of those handlers throws without one.
                context.getAtlasRegistry().post(new ShowFingerEvent(mistap.key));

                switch (mistap.getType()) {
                    case HOLD:
                        context.getAtlasRegistry().post(new HoldFingerEvent());
                        break;
                    case SWIPE:
                        context.getAtlasRegistry().post(new SwipeFingerEvent(mistap.getSwipeDirection()));
                        break;
                    case TAP:
                        context.getAtlasRegistry().post(new TapDemoFingerEvent());
                        break;
                    default:
                        throw new IllegalArgumentException(mistap.getType().toString());
                }

            }

            // Freeze once the clock reaches the next note
            if (time >= nextFreezeTime) {
                log.verboseFormat("Freezing at time, %d", nextFreezeTime);
                // Clamps the clock to the note time, e.g. a frame reaching 4016 ms for a note at
                // 4000 freezes at 4000.
                time = nextFreezeTime;
                // Freeze the clock
                frozen = true;

                final Note frozenNote = isMistap(time);

                final String hint = chart.getHint(Preconditions.c(frozenNote));
                if (hint != null) {
                    showPopupText(hint, false);
                } else {
                    log.verbose("There is no popup text");
                }
            }
        }
        return time;
    }

    private void updateHold() {
        HoldNote.TrailPoint[] playerTrail = noteHit.note.getEvents();

        // Trail point times are compared with currentTime directly, so the last point's time marks
        // the end of the hold.
        long trailDuration = playerTrail[playerTrail.length - 1].time;
        if (currentTime >= trailDuration) {
            log.verbose("Updated during a hold, passed the end of the trail");
            // Reaching the end of the trail ends the hold with the flag true; the other onHoldEnd
            // calls all pass false.
            target.onHoldEnd(new HoldEvent(noteHit, Math.max(0, trailDuration - noteHit.time)), true);
            target.onKeyUp(new KeyEvent(comboKey, pointerId));
            updateSongState();
            return;
        }

        HoldNote.TrailPoint np = playerTrail[comboIndex + 1];
        final Difficulty.TimingJudgement j = context.getDifficulty()
                .judge(Note.NoteType.TRAIL, currentTime - np.time);

        // The next point is acted on only after its time has passed and isScoring accepts the
        // lateness judgement; until then the hold just reports its progress.
        if (currentTime > np.time && context.getDifficulty().isScoring(j)) {
            boolean horizontal =
                    comboIndex < playerTrail.length - 2 ? playerTrail[comboIndex + 2].key != np.key : false;

            log.verboseFormat("Updating the hold, has passed the next trail point's time, chi=%d chk=%d np=%s hor=%b",
                    comboIndex, comboKey, np.toString(), horizontal);

            if (!horizontal) {
                log.verbose("Key remains the same");
                comboIndex++;
                comboKey = np.key;
                target.onHoldUpdate(new HoldEvent(noteHit, Math.max(0, currentTime - noteHit.time)));
            } else {
                final long duration = Math.max(0, np.time - noteHit.time);
                log.verboseFormat("Key has moved and we're not there, player failed, duration=%d", duration);

                showPopupText(chart.getFailureMessage(noteHit.note, TutorialChart.FailureType.HOLD_NOT_DRAGGED), true);
                target.onHoldEnd(new HoldEvent(noteHit, duration), false);

                // Force a release on the key and pointer ids
                target.onKeyUp(new KeyEvent(comboKey, pointerId));
                updateSongState();
            }
        } else {
            target.onHoldUpdate(new HoldEvent(noteHit, Math.max(0, currentTime - noteHit.time)));
        }
    }

}
