/*
 * Gives subclasses a shared android Time field and provides a static toMillis that multiplies by
 * 1000 as a long, so 5 becomes 5000.
 */
package com.quaderio;

import android.text.format.Time;

abstract public class TimeBase implements ToastHook {

	public static long toMillis(final long value) {
		return value * 1000L;
	}

	private static final String TAG = "com.quaderio.hw";
	private final String title = null;

	private TimeBase() {
		super();
	}

	protected final Time time = new Time();
}
