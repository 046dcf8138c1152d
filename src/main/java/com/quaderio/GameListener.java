/*
 * Takes touch, key, lane, judgement and playback calls through hooks that do nothing here, and
 * sends note events on to the registered NoteEventListeners through one Listeners dispatcher. The
 * constructor hands a new Listeners to the GameController superclass, then keeps the inherited
 * target under two names, listener and chart, so a subclass that reaches for either one gets the
 * same object. Listeners are added and removed through the inherited add and remove, with an
 * optional priority. A subclass decides which hooks become which listener events; any hook it does
 * not override drops its input.
 */
package com.quaderio;

import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;

/**
 * The game's input controller: it turns input and playback into note events for its {@link NoteEventListener}s.
 * Every hook does nothing unless a subclass handles it.
 */
public abstract class GameListener extends GameController<NoteEventListener> {
    /**
     * The context given to the constructor, kept here for subclasses as well as being passed to
     * the superclass.
     */
    protected final GameContext context;
    /** Hands each event on to every registered listener */
    protected final NoteEventListener listener;
    /** The same dispatcher, for code that feeds chart events through it */
    protected final NoteEventListener chart;

    /**
     * A new Listeners is made for every controller built, and it goes straight to the superclass.
     */
    protected GameListener(GameContext context) {
        super(context, new Listeners());
        this.context = context;
        // Both fields are read from the inherited target only after super returns, so they hold
        // whatever the superclass stored there, and they always name the same object.
        this.listener = target;
        this.chart = target;
    }

    /**
     * Registers through the inherited add; the overload below also passes a priority.
     */
    public void addListener(NoteEventListener l) {
        add(l);
    }

    /**
     * The priority goes to the inherited add unchanged; how it orders dispatch is decided there,
     * not here.
     */
    public void addListener(NoteEventListener l, int priority) {
        add(l, priority);
    }

    /**
     * Unregisters through the inherited remove.
     */
    public void removeListener(NoteEventListener l) {
        remove(l);
    }

    /**
     * Does nothing here, like the two setters below it, so a subclass must override each setter it
     * depends on.
     */
    public void setPlaying(boolean playing) {
    }

    public void setEnabled(boolean inputEnabled) {
    }

    public void setPlaybackTime(long time) {
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    /**
     * The lifecycle and time hooks have empty bodies, so no listener hears about start, finish or
     * time unless an override calls into listener.
     */
    public void onTimeUpdate(long time) {
    }

    /**
     * The touch, lane and key hooks get raw coordinates, indexes or pointers with a time; nothing
     * reaches the listeners unless an override turns them into events.
     */
    public void onTouchDown(int x, int y, long time) {
    }

    public void onTouchUp(int x, int y, long time) {
    }

    public void onLaneTapped(int index, long time) {
    }

    /**
     * The judgement hooks get a note that is already judged, with its timing; they too reach the
     * listeners only through an override.
     */
    public void onNoteJudged(Note note, Difficulty.TimingJudgement judgement, long timing) {
    }

    public void skillHit(Note note, Difficulty.TimingJudgement judgement, long time) {
    }

    public void keyDown(int key, int pointer, long time) {
    }

    public void keyDragged(int key, int pointer, long time) {
    }

    public void pointerUp(int pointer, long time) {
    }

    /**
     * forceReleaseAll and resetSong also do nothing by default, so calling them on a subclass that
     * skips them changes nothing.
     */
    public void forceReleaseAll() {
    }

    public void resetSong() {
    }

    /**
     * Sends each NoteEventListener call on by running the same call for each entry that the
     * inherited forEach visits, in that order. It adds no filtering and keeps no state of its own.
     * Its constructor is private, but GameListener can still build it because the class is nested
     * inside it.
     */
    static class Listeners extends DeferredRegistry.Holder<NoteEventListener> implements NoteEventListener {
        private Listeners() {
        }

        @Override
        public void setTime(long time) {
            // Every method below passes its arguments on unchanged, so the listeners see exactly
            // the values given here.
            forEach(l -> l.setTime(time));
        }

        @Override
        public void onTime(long time) {
            forEach(l -> l.onTime(time));
        }

        @Override
        public void onTimeSet(long offset) {
            forEach(l -> l.onTimeSet(offset));
        }

        @Override
        public void onTimeUpdate(long offset) {
            forEach(l -> l.onTimeUpdate(offset));
        }

        @Override
        public void onTimeLimit(long time) {
            forEach(l -> l.onTimeLimit(time));
        }

        @Override
        public void onSongStart() {
            forEach(l -> l.onSongStart());
        }

        @Override
        public void onChartStart() {
            forEach(l -> l.onChartStart());
        }

        @Override
        public void onChartRestart() {
            forEach(l -> l.onChartRestart());
        }

        @Override
        public void onComplete() {
            forEach(l -> l.onComplete());
        }

        @Override
        public void onReset() {
            forEach(l -> l.onReset());
        }

        @Override
        public void reset() {
            forEach(l -> l.reset());
        }

        @Override
        public void onNote(Note note) {
            forEach(l -> l.onNote(note));
        }

        @Override
        public void onHit(NoteHit hit) {
            forEach(l -> l.onHit(hit));
        }

        @Override
        public void onNoteHit(NoteHit hit) {
            forEach(l -> l.onNoteHit(hit));
        }

        @Override
        public void onMiss(Note note) {
            forEach(l -> l.onMiss(note));
        }

        @Override
        public void onNoteMissed(Note note) {
            forEach(l -> l.onNoteMissed(note));
        }

        @Override
        public void onHoldStart(HoldEvent event) {
            forEach(l -> l.onHoldStart(event));
        }

        @Override
        public void onHoldUpdate(HoldEvent event) {
            forEach(l -> l.onHoldUpdate(event));
        }

        /**
         * fromKey and toKey go on as given, with no range check here.
         */
        @Override
        public void onHoldSegment(HoldEvent event, int fromKey, int toKey) {
            forEach(l -> l.onHoldSegment(event, fromKey, toKey));
        }

        /**
         * autoplay is passed through, so each listener tells automatic hold ends from played ones
         * by itself.
         */
        @Override
        public void onHoldEnd(HoldEvent event, boolean autoplay) {
            forEach(l -> l.onHoldEnd(event, autoplay));
        }

        @Override
        public void onIndex(int index) {
            forEach(l -> l.onIndex(index));
        }

        @Override
        public void onComboChanged(int count) {
            forEach(l -> l.onComboChanged(count));
        }

        @Override
        public void onLanePressed(LaneConfig.Lane lane) {
            forEach(l -> l.onLanePressed(lane));
        }

        @Override
        public void onLaneHeld(LaneConfig.Lane lane, boolean isHit) {
            forEach(l -> l.onLaneHeld(lane, isHit));
        }

        @Override
        public void onLaneReleased(LaneConfig.Lane lane) {
            forEach(l -> l.onLaneReleased(lane));
        }

        /**
         * lane, index and pcoIndex go on in a single call, so each listener sees all three
         * together.
         */
        @Override
        public void onLaneChanged(LaneConfig.Lane lane, int index, int pcoIndex) {
            forEach(l -> l.onLaneChanged(lane, index, pcoIndex));
        }

        @Override
        public void onKeyDown(KeyEvent event) {
            forEach(l -> l.onKeyDown(event));
        }

        @Override
        public void onKeyUp(KeyEvent event) {
            forEach(l -> l.onKeyUp(event));
        }

        @Override
        public void onDrag(KeyEvent.DragKeyEvent event) {
            forEach(l -> l.onDrag(event));
        }

        @Override
        public void onProgressListener(KeyEvent.DragKeyEvent event) {
            forEach(l -> l.onProgressListener(event));
        }

        @Override
        public void onProgressEvent(KeyEvent event) {
            forEach(l -> l.onProgressEvent(event));
        }

        @Override
        public void onProgressEnd(KeyEvent event) {
            forEach(l -> l.onProgressEnd(event));
        }

        @Override
        public void onEnvironment(Environment environment) {
            forEach(l -> l.onEnvironment(environment));
        }

        /**
         * time and duration arrive as int values here, unlike the long times of the time events
         * above.
         */
        @Override
        public void onEnvironmentRange(Environment environment, int time, int duration) {
            forEach(l -> l.onEnvironmentRange(environment, time, duration));
        }

        @Override
        public void onEnvironmentToggle(Environment environment, boolean state) {
            forEach(l -> l.onEnvironmentToggle(environment, state));
        }

        @Override
        public void onEnvironmentEnd(Environment environment) {
            forEach(l -> l.onEnvironmentEnd(environment));
        }
    }
}
