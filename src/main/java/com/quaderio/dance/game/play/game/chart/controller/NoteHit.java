/*
 * Records a single note hit: the note, its timing judgement, whether it came from input or a
 * skill, a time value and a consumed flag.
 */
package com.quaderio.dance.game.play.game.chart.controller;

import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.Preconditions;

public class NoteHit {
	public enum Type {
		INPUT, SKILL,
	}

	/**
	 * Set only by markConsumed; neither set nor the constructors clear it.
	 */
	private boolean consumed;
	public Difficulty.TimingJudgement judgement = null;
	public Note note = null;
	/**
	 * A time of -1 with a null type marks an instance from the no-argument constructor that set
	 * has not yet filled.
	 */
	public long time = -1;
	public Type type = null;

	public NoteHit(Note note, Difficulty.TimingJudgement judgement, Type type, long time) {
		set(note, judgement, type, time);
	}

	public NoteHit() {}

	@Override
	public boolean equals(Object obj) {
		// Note and judgement are compared by reference and consumed counts too, so the same hit
		// before and after markConsumed is not equal.
		if (obj instanceof NoteHit) {
			final NoteHit hit = (NoteHit) obj;
			if (hit.note != note) {
				return false;
			}
			if (hit.judgement != judgement) {
				return false;
			}
			if (hit.time != time) {
				return false;
			}
			if (hit.type != type) {
				return false;
			}
			if (hit.consumed != consumed) {
				return false;
			}
			return true;
		}
		return false;
	}

	public void markConsumed() {
		this.consumed = true;
	}

	public void set(Note note, Difficulty.TimingJudgement judgement, Type type, long time) {
		this.note = note;
		this.judgement = judgement;
		// type must not be null, while note and judgement may be.
		this.type = Preconditions.checkNotNull(type);
		this.time = time;
	}

	@Override
	public String toString() {
		// consumed is left out of the text.
		return String.format("<NoteHit note=\"%s\" j=\"%s\" t=\"%d\" type=\"%s\"/>", note, judgement, time, type);
	}
}
