package com.quaderio.dance.game.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;
import com.quaderio.HoldNote;

public abstract class Note {
	/**
	 * The first constructor fills only the shift and crop fields, and the second fills only the
	 * edge and padding fields; fields left unset stay 0.
	 */
	public static final class NoteLayout {
		public int sourceX;
		public int sourceY;
		public int shiftX;
		public int shiftY;
		public int cropX;
		public int cropY;
		public int left;
		public int top;
		public int right;
		public int bottom;
		public int padLeft;
		public int padTop;

		public NoteLayout(final int sourceX, final int sourceY, final int shiftX, final int shiftY, final int cropX, final int cropY) {
			this.sourceX = sourceX;
			this.sourceY = sourceY;
			this.shiftX = shiftX;
			this.shiftY = shiftY;
			this.cropX = cropX;
			this.cropY = cropY;
		}

		public NoteLayout(final int sourceX, final int sourceY, final int left, final int top, final int right, final int bottom, final int padLeft, final int padTop) {
			this.sourceX = sourceX;
			this.sourceY = sourceY;
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
			this.padLeft = padLeft;
			this.padTop = padTop;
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
