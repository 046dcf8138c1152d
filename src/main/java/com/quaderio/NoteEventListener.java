package com.quaderio;

import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;

/**
 * Receives the note events of a chart while it plays. Every event does nothing by default, so a
 * listener handles only the events it needs.
 */
public interface NoteEventListener {
    /** A listener that handles only the events it overrides. */
    abstract class Adapter implements NoteEventListener {
    }

    /** A listener that handles only the events it overrides. */
    abstract class NoteEventAdapter implements NoteEventListener {
    }

    default void setTime(long time) {
    }

    default void onTime(long time) {
    }

    default void onTimeSet(long offset) {
    }

    default void onTimeUpdate(long offset) {
    }

    default void onTimeLimit(long time) {
    }

    default void onSongStart() {
    }

    default void onChartStart() {
    }

    default void onChartRestart() {
    }

    default void onComplete() {
    }

    default void onReset() {
    }

    default void reset() {
    }

    default void onNote(Note note) {
    }

    default void onHit(NoteHit hit) {
        onNoteHit(hit);
    }

    default void onNoteHit(NoteHit hit) {
    }

    /** A missed note: told to the listeners of both its names (onNote, as the stamina and score count it, and onNoteMissed). */
    default void onMiss(Note note) {
        onNote(note);
        onNoteMissed(note);
    }

    default void onNoteMissed(Note note) {
    }

    default void onHoldStart(HoldEvent event) {
    }

    default void onHoldUpdate(HoldEvent event) {
    }

    default void onHoldSegment(HoldEvent event, int fromKey, int toKey) {
    }

    default void onHoldEnd(HoldEvent event, boolean autoplay) {
    }

    default void onIndex(int index) {
    }

    default void onComboChanged(int count) {
    }

    default void onLanePressed(LaneConfig.Lane lane) {
    }

    default void onLaneHeld(LaneConfig.Lane lane, boolean isHit) {
    }

    default void onLaneReleased(LaneConfig.Lane lane) {
    }

    default void onLaneChanged(LaneConfig.Lane lane, int index, int pcoIndex) {
    }

    default void onKeyDown(KeyEvent event) {
    }

    default void onKeyUp(KeyEvent event) {
    }

    default void onDrag(KeyEvent.DragKeyEvent event) {
    }

    default void onProgressListener(KeyEvent.DragKeyEvent event) {
    }

    default void onProgressEvent(KeyEvent event) {
    }

    default void onProgressEnd(KeyEvent event) {
    }

    default void onEnvironment(Environment environment) {
    }

    default void onEnvironmentRange(Environment environment, int time, int duration) {
    }

    default void onEnvironmentToggle(Environment environment, boolean state) {
    }

    default void onEnvironmentEnd(Environment environment) {
    }
}
