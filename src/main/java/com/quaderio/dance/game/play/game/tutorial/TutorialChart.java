package com.quaderio.dance.game.play.game.tutorial;

import com.quaderio.dance.game.map.Note;
import com.quaderio.NoteTrack;
import com.quaderio.TutorialSettings;

public interface TutorialChart {
	/** Enumeration of failure types for tutorial notes */
	enum FailureType {
		HOLD_NOT_COMPLETE,
		HOLD_NOT_DRAGGED,
		SWIPE_TAPPED,
		SWIPE_TOO_SLOW,
		SWIPE_WRONG_DIRECTION,
	}

	/** @return the name of the tutorial. */
	public String getName();

	/** @return the duration of the tutorial. */
	public long getDuration();

	/**
	 * This answers whether the note is one the tutorial is teaching.
	 */
	public boolean isTargetNote(Note note);

	public String getHint(Note note);

	/**
	 * This returns the text to show when the given note fails in the given way.
	 */
	public String getFailureMessage(Note note, FailureType failureType);

	/**
	 * This answers whether the note counts as hit for the tutorial's progress.
	 */
	public boolean isHitNote(Note note);

	/** @return the settings for the tutorial. */
	public TutorialSettings getSettings();

	/** @return the level for the tutorial. */
	public NoteTrack getLevel();

	/** @return the score for the tutorial. */
	public int getScore();

	/** @return <code>true</code> if the tutorial is done, <code>false</code> otherwise. */
	public boolean isFinished();
}
