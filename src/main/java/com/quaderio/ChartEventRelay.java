/*
 * Passes the input session's events on to target, the listeners added to this service, sometimes
 * under a new name. The session's onNote becomes onNoteMissed. Key down, key up and drag emits
 * become onLane(id), and total and time are dropped. Going inactive and stopping both become
 * onPause, and start becomes onReset.
 */
package com.quaderio;

import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;

/**
 * The game's chart events: relays what the input session judges (hits, misses, keys, time) to the
 * NoteListeners added to this service, such as HitTracker and PerfectTriggerTracker.
 */
public class ChartEventRelay extends ChartEvents {
	public ChartEventRelay(GameContext context, GameListener session) {
		super(context);
		// The adapter is registered once, in the constructor.
		session.addListener(new NoteEventListener.NoteEventAdapter() {
			@Override
			public void onNoteHit(NoteHit hit) {
				target.onNoteHit(hit);
			}

			@Override
			public void onNote(Note note) {
				target.onNoteMissed(note);
			}

			@Override
			public void onTime(long time) {
				// Goes through emitTime, so session time and emitted time both reach listeners as
				// onTimeChanged.
				emitTime(time);
			}

			@Override
			public void onKeyDown(KeyEvent event) {
				target.onKeyDown(event);
			}

			@Override
			public void onKeyUp(KeyEvent event) {
				target.onKeyUp(event);
			}

			@Override
			public void onDrag(KeyEvent.DragKeyEvent event) {
				target.onDragKey(event);
			}

			@Override
			public void onReset() {
				target.onReset();
			}
		});
	}

	@Override
	public void emitKeyDown(int id, int total, long time) {
		target.onLane(id);
	}

	@Override
	public void emitDrag(int id, long time) {
		target.onLane(id);
	}

	@Override
	public void emitTime(long milli) {
		target.onTimeChanged(milli);
	}

	@Override
	public void emitNoteJudged(Note note, Difficulty.TimingJudgement type, long time) {
		// Only MISS judgements are passed on; any other judgement is dropped here.
		if (type == Difficulty.TimingJudgement.MISS) {
			target.onNoteMissed(note);
		}
	}

	@Override
	public void emitActive(boolean active) {
		// Becoming active again sends nothing to listeners.
		if (!active) {
			target.onPause();
		}
	}

	@Override
	public void emitStop() {
		target.onPause();
	}

	@Override
	public void emitKeyUp(int id, int total, long time) {
		target.onLane(id);
	}

	@Override
	public void emitStart() {
		target.onReset();
	}
}
