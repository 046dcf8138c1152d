package com.quaderio;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Assorted thread utility methods.
 */
public final class AuthThreadUtils {
	private static int threadCount = 0;
	/**
	 * Cached pool: idle threads are reused, and new ones are named with a running count. The count
	 * is not synchronised, so names can repeat when threads start at the same time.
	 */
	public static final Executor executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(final Runnable r) {
			return new Thread(r, "AmazonAuthorzationLibrary#" + ++threadCount);
		}
	});

	private AuthThreadUtils() {
	}

	/**
	 * @return true if the current thread is the main thread
	 */
	public static boolean isMainThread() {
		// The null check guards against a main looper that is not yet prepared.
		return Looper.getMainLooper() != null && Looper.getMainLooper() == Looper.myLooper();
	}
}
