/*
 * Abstract controller base that gives GameController a Broadcaster as its listener holder and
 * leaves every emit method to subclasses. Broadcaster is itself a NoteListener, and each of its
 * callbacks forwards the same arguments to every registered listener in array order. The emit
 * methods take raw key ids, counts, times, judgements and active flags, and subclasses decide how
 * these become listener calls.
 */
package com.quaderio;

import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;

/** Base class for controllers that emit note events to {@link NoteListener}s */
public abstract class ChartEvents extends GameController<NoteListener> {
	public ChartEvents(GameContext context) {
		super(context, new Broadcaster());
	}

	/**
	 * Every forwarder follows one pattern: acquire() the listener array, loop up to getSize()
	 * rather than the array length, cast each entry, then release(). A new NoteListener method
	 * needs a forwarder here that keeps the acquire/release pairing around its loop.
	 */
	static class Broadcaster extends DeferredRegistry.Holder<NoteListener> implements NoteListener {
		/**
		 * The private constructor still lets the enclosing ChartEvents create it, so only this
		 * class's constructor builds one.
		 */
		private Broadcaster() {
		}

		@Override
		public void onPointer(HoldEvent event, int n, int held) {
			final Object[] l = acquire();
			final int s = getSize();
			for (int i = 0; i < s; i++) {
				((NoteListener) l[i]).onPointer(event, n, held);
			}
			release();
		}

		@Override
		public void onRelease(HoldEvent event, boolean missed) {
			final Object[] l = acquire();
			final int s = getSize();
			for (int i = 0; i < s; i++) {
				((NoteListener) l[i]).onRelease(event, missed);
			}
			release();
		}

		@Override
		public void onPress(HoldEvent event) {
			final Object[] l = acquire();
			final int s = getSize();
			for (int i = 0; i < s; i++) {
				((NoteListener) l[i]).onPress(event);
			}
			release();
		}

		@Override
		public void onEnd(HoldEvent event) {
			final Object[] l = acquire();
			final int s = getSize();
			for (int i = 0; i < s; i++) {
				((NoteListener) l[i]).onEnd(event);
			}
			release();
		}

		@Override
		public void onDragKey(KeyEvent.DragKeyEvent event) {
			final Object[] l = acquire();
			final int s = getSize();
			for (int i = 0; i < s; i++) {
				((NoteListener) l[i]).onDragKey(event);
			}
			release();
		}

		@Override
		public void onKeyDown(KeyEvent event) {
			final Object[] l = acquire();
			final int s = getSize();
			for (int i = 0; i < s; i++) {
				((NoteListener) l[i]).onKeyDown(event);
			}
			release();
		}

		@Override
		public void onKeyUp(KeyEvent event) {
			final Object[] l = acquire();
			final int s = getSize();
			for (int i = 0; i < s; i++) {
				((NoteListener) l[i]).onKeyUp(event);
			}
			release();
		}

		@Override
		public void onLane(int lane) {
			final Object[] l = acquire();
			final int s = getSize();
			for (int i = 0; i < s; i++) {
				((NoteListener) l[i]).onLane(lane);
			}
			release();
		}

		/**
		 * Same pattern as the other forwarders, with the count held in sz instead of s.
		 */
		@Override
		public void onNoteHit(NoteHit hit) {
			final Object[] l = acquire();
			final int sz = getSize();
			for (int i = 0; i < sz; i++) {
				((NoteListener) l[i]).onNoteHit(hit);
			}
			release();
		}

		@Override
		public void onNoteMissed(Note note) {
			final Object[] l = acquire();
			final int s = getSize();
			for (int i = 0; i < s; i++) {
				((NoteListener) l[i]).onNoteMissed(note);
			}
			release();
		}

		@Override
		public void onTimeChanged(long millis) {
			final Object[] l = acquire();
			final int s = getSize();
			for (int i = 0; i < s; i++) {
				((NoteListener) l[i]).onTimeChanged(millis);
			}
			release();
		}

		@Override
		public void onPause() {
			final Object[] l = acquire();
			final int s = getSize();
			for (int i = 0; i < s; i++) {
				((NoteListener) l[i]).onPause();
			}
			release();
		}

		@Override
		public void onReset() {
			final Object[] l = acquire();
			final int s = getSize();
			for (int i = 0; i < s; i++) {
				((NoteListener) l[i]).onReset();
			}
			release();
		}

		@Override
		public void onLatency(long millis) {
			final Object[] l = acquire();
			final int s = getSize();
			for (int i = 0; i < s; i++) {
				((NoteListener) l[i]).onLatency(millis);
			}
			release();
		}
	}

	/**
	 * Key down and key up take an id, a total and a time, while drag takes only an id and a time.
	 */
	public abstract void emitKeyDown(int id, int total, long time);

	public abstract void emitDrag(int id, long time);

	public abstract void emitTime(long milli);

	public abstract void emitNoteJudged(Note note, Difficulty.TimingJudgement type, long time);

	public abstract void emitActive(boolean active);

	public abstract void emitStop();

	public abstract void emitKeyUp(int id, int total, long time);

	public abstract void emitStart();
}
