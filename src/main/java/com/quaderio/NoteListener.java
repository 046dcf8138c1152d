/*
 * Callback contract for note timing, hit and miss, hold, pointer, key, lane, pause, reset and
 * latency events, which Broadcaster in ChartEvents fans out to every registered listener.
 * Listeners that care about only a few events can extend NoteEventAdapter.
 */
package com.quaderio;

import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;

/** Interface for all classes that want to listen to note data */
public interface NoteListener {
	/**
	 * Gives every callback an empty body, so subclasses override only what they need. It is
	 * abstract despite having no abstract methods, so it cannot be instantiated directly.
	 */
	public static abstract class NoteEventAdapter implements NoteListener {
		@Override
		public void onTimeChanged(long millis) {

		}

		@Override
		public void onReset() {

		}

		@Override
		public void onPress(HoldEvent event) {

		}

		@Override
		public void onPointer(HoldEvent event, int n, int held) {

		}

		@Override
		public void onPause() {

		}

		@Override
		public void onNoteMissed(Note note) {

		}

		@Override
		public void onNoteHit(NoteHit hit) {

		}

		@Override
		public void onRelease(HoldEvent event, boolean missed) {

		}

		@Override
		public void onLatency(long millis) {

		}

		@Override
		public void onEnd(HoldEvent event) {

		}

		@Override
		public void onDragKey(KeyEvent.DragKeyEvent event) {

		}

		@Override
		public void onKeyDown(KeyEvent event) {

		}

		@Override
		public void onKeyUp(KeyEvent event) {

		}

		@Override
		public void onLane(int lane) {

		}
	}

	void onTimeChanged(long millis);

	void onNoteMissed(Note note);

	void onNoteHit(NoteHit hit);

	void onPress(HoldEvent event);

	void onPointer(HoldEvent event, int n, int held);

	void onRelease(HoldEvent event, boolean missed);

	void onDragKey(KeyEvent.DragKeyEvent event);

	void onKeyDown(KeyEvent event);

	void onPause();

	void onReset();

	void onLatency(long millis);

	void onEnd(HoldEvent event);

	void onKeyUp(KeyEvent event);

	void onLane(int lane);
}
