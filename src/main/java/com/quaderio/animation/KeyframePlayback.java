package com.quaderio.animation;

import com.quaderio.Preconditions;
import com.quaderio.Copyable;
import com.quaderio.Pool;

/** Property to indicate how playback should proceed */
public class KeyframePlayback implements Copyable, Pool.Poolable {
	/** Describes how keyframes should be evaluated */
	public static enum Type {
		FORWARD, REVERSE, PING_PONG;
	}

	/**
	 * Shared pool. Instances from obtain() should go back through recycle(), which resets them to
	 * FORWARD with a repeat count of 0.
	 */
	private static Pool<KeyframePlayback> pool = new Pool.PoolBuilder<>(() -> new KeyframePlayback());

	private Type type = Type.FORWARD;
	private int repeatCount;

	@Override
	public Object copyObject() {
		return copy();
	}

	public static KeyframePlayback obtain() {
		return pool.obtain();
	}

	public static KeyframePlayback obtain(final Type type, final int repeatCount) {
		final KeyframePlayback kp = obtain();
		kp.setType(type);
		kp.setRepeatCount(repeatCount);
		return kp;
	}

	public static void recycle(final KeyframePlayback kp) {
		pool.free(kp);
	}

	public KeyframePlayback copy() {
		return new KeyframePlayback().copyFrom(this);
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	/** Evaluates a playback property according to a time and duration
	 * @param time The time elapsed in the animation
	 * @param duration The total duration of a single iteration of the animation
	 * @return The evaluated time within a normal loop */
	public float evaluate(float time, final float duration) {
		// A negative repeatCount means the animation loops forever. Otherwise time is clamped to
		// repeatCount + 1 iterations. For example, with duration 2 and repeatCount 1, time 5 is
		// clamped to 4.
		if (repeatCount >= 0) {
			time = Math.min(time, duration * (repeatCount + 1));
		}
		switch (type) {
			case PING_PONG:
				return evaluatePingPong(time, duration);
			case FORWARD:
				if (repeatCount < 0) {
					return time % duration;
				} else {
					int tries = 0;
					// At most repeatCount iterations are subtracted, so the final iteration can
					// return exactly duration rather than wrapping to 0. With duration 2,
					// repeatCount 1 and time 4, this returns 2.
					while (time >= duration && tries < repeatCount) {
						tries++;
						time -= duration;
					}
					return time;
				}
			case REVERSE:
				if (repeatCount < 0) {
					// An infinite reverse loop maps 0 to duration itself, not 0.
					return duration - time % duration;
				} else {
					int tries = 0;
					while (time >= duration && tries < repeatCount) {
						tries++;
						time -= duration;
					}
					return duration - time;
				}
			default:
				return 0;
		}
	}

	public void setType(final Type type) {
		this.type = Preconditions.copy(type);
	}

	/** Determines whether a time and duration represents a finished animation.
	 * @param time The time elapsed in the animation
	 * @param duration The duration of a single iteration of the animation
	 * @return true if the animation should be considered finished */
	public boolean isFinished(final float time, final float duration) {
		// Infinitely repeating playback (a negative repeatCount) never finishes.
		return repeatCount >= 0 && time >= duration * (repeatCount + 1);
	}

	/** Clears the values stored in the property */
	@Override
	public void reset() {
		type = Type.FORWARD;
		repeatCount = 0;
	}

	public KeyframePlayback copyFrom(final KeyframePlayback kp) {
		this.type = kp.type;
		this.repeatCount = kp.repeatCount;
		return this;
	}

	private float evaluatePingPong(final float time, final float duration) {
		if (repeatCount < 0) {
			final float remainder = time % duration;
			// Counts whole iterations completed. An even count plays forward and an odd count
			// plays backward. With duration 2 and time 5, the count is 2, so it plays forward and
			// returns 1.
			final int numDuration = Math.round((time - remainder) / duration);
			if (numDuration % 2 == 0) {
				return remainder;
			} else {
				return duration - remainder;
			}
		} else {
			int tries = 0;
			// The direction comes from the untrimmed time. Odd periods of length duration run in
			// reverse.
			boolean isReverse = time % (duration * 2) >= duration;
			if (time >= (repeatCount + 1) * duration) {
				final float remainder = time % duration;
				final int numDuration = Math.round((time - remainder) / duration);
				return duration * (numDuration % 2);
			} else {
				float nextTime = time;
				while (nextTime >= duration && tries < repeatCount) {
					tries++;
					nextTime -= duration;
				}
				if (isReverse) {
					// The result is kept within 0..duration because nextTime can stay at or above
					// duration once the tries run out.
					return Math.max(0, duration - nextTime);
				}
				return Math.min(duration, nextTime);
			}
		}
	}
}
