package com.quaderio.dance.game.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;
import com.quaderio.HoldNote;

public abstract class Note {
	/**
	 * Quad ranges of a note's prebuilt geometry, start inclusive and end exclusive. The first
	 * constructor fills the regular, loot and boosted ranges of a head, and the second the regular,
	 * held, hit and missed ranges of a hold; ranges left unset stay 0.
	 */
	public static final class NoteLayout {
		public int regularStart;
		public int regularEnd;
		public int lootStart;
		public int lootEnd;
		public int boostedStart;
		public int boostedEnd;
		public int heldStart;
		public int heldEnd;
		public int hitStart;
		public int hitEnd;
		public int missedStart;
		public int missedEnd;

		public NoteLayout(final int regularStart, final int regularEnd, final int lootStart, final int lootEnd, final int boostedStart, final int boostedEnd) {
			this.regularStart = regularStart;
			this.regularEnd = regularEnd;
			this.lootStart = lootStart;
			this.lootEnd = lootEnd;
			this.boostedStart = boostedStart;
			this.boostedEnd = boostedEnd;
		}

		public NoteLayout(final int regularStart, final int regularEnd, final int heldStart, final int heldEnd, final int hitStart, final int hitEnd, final int missedStart, final int missedEnd) {
			this.regularStart = regularStart;
			this.regularEnd = regularEnd;
			this.heldStart = heldStart;
			this.heldEnd = heldEnd;
			this.hitStart = hitStart;
			this.hitEnd = hitEnd;
			this.missedStart = missedStart;
			this.missedEnd = missedEnd;
		}
	}

	public int key;
	public long time;

	/**
	 * Only subclasses give a direction; by default this is null, including for non-swipe notes.
	 */
	public SwipeDirection getSwipeDirection() {
		return null;
	}

	/**
	 * The default is null, not an empty array.
	 */
	public HoldNote.TrailPoint[] getEvents() {
		return null;
	}

	public abstract NoteType getType();

	public enum NoteBehavior {
		HOLD,
		SWIPE,
		TAP
	}

	public enum NoteConsequence {
		FAIL,
		SUCCESS
	}

	public enum NoteType {
		/**
		 * BLANK and TRAIL have null behavior and consequence, so callers must check before using
		 * those fields.
		 */
		BLANK(null, null),
		HOLD(NoteBehavior.HOLD, NoteConsequence.SUCCESS),
		MINE(NoteBehavior.TAP, NoteConsequence.FAIL),
		SWIPE(NoteBehavior.SWIPE, NoteConsequence.SUCCESS),
		TAP(NoteBehavior.TAP, NoteConsequence.SUCCESS),
		TRAIL(null, null),
		;

		public final NoteBehavior behavior;
		public final NoteConsequence consequence;

		/**
		 * Gdx.app is read when the enum is first initialized. If the enum loads before
		 * Gdx.app is set, swipes keep SWIPE behavior even on desktop, and the result is fixed
		 * for the rest of the process.
		 */
		NoteType(final NoteBehavior behavior, final NoteConsequence consequence) {
			// Swipes are played as taps on desktop
			this.behavior = Gdx.app != null && Gdx.app.getType() == Application.ApplicationType.Desktop && behavior == NoteBehavior.SWIPE ? NoteBehavior.TAP : behavior;
			this.consequence = consequence;
		}

		/**
		 * Names are lowercase and case-sensitive, and "blank" is not accepted. A null name throws
		 * NullPointerException, and an unknown name throws IllegalArgumentException.
		 */
		public static NoteType fromName(final String name) {
			switch (name) {
				case "hold":
					return HOLD;
				case "tap":
					return TAP;
				case "swipe":
					return SWIPE;
				case "mine":
					return MINE;
				case "trail":
					return TRAIL;
				default:
					throw new IllegalArgumentException(name);
			}
		}
	}

	/**
	 * Signum is -1 for LEFT and 1 for RIGHT, so it can be multiplied directly with a horizontal
	 * offset.
	 */
	public enum SwipeDirection {
		LEFT(-1),
		RIGHT(1);

		public final int signum;

		SwipeDirection(final int signum) {
			this.signum = signum;
		}

		public static SwipeDirection fromName(final String name) {
			switch (name) {
				case "left":
					return LEFT;
				case "right":
					return RIGHT;
				default:
					throw new IllegalArgumentException(name);
			}
		}
	}

	/**
	 * Notes are equal when key, time and type match, even across subclasses. Swipe direction and
	 * events are ignored, and no hashCode is defined.
	 */
	@Override
	public boolean equals(final Object other) {
		if (other instanceof Note) {
			final Note n = (Note) other;

			if (key != n.key) {
				return false;
			}

			if (time != n.time) {
				return false;
			}

			return getType() == n.getType();
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return String.format("<Note key=%d time=%d type=%s/>", key, time, getType());
	}
}
