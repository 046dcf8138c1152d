/*
 * Keeps listeners with integer priorities and, in dispatch, invokes a reflected Method on each of
 * them in descending priority order. Adds and removes requested while a dispatch runs are held in
 * priorities and pendingRemovals, and the outermost dispatch applies them once its loop ends. The
 * sorted listeners array is rebuilt from priorityIndex only when changed is set. A non-zero
 * priority already mapped to another listener in priorityListeners is rejected.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;

public class ListenerDispatcher<T> {
	T target;

	private volatile boolean changed;
	private volatile boolean dispatching;

	private final ObjectIntMap<T> priorities      = new ObjectIntMap<>(64);
	private final Array<T>        listeners       = new Array<>(64);
	private final ObjectIntMap<T> priorityIndex   = new ObjectIntMap<>(64);
	private final IntMap<T>       priorityListeners = new IntMap<>(64);
	private final ObjectMap<T, Object> pendingRemovals = new ObjectMap<>(64);

	/**
	 * Higher priorityIndex entries sort first: entries of 5 for x and 2 for y give 2 - 5 = -3, so
	 * x comes before y.
	 */
	private final Comparator<T> priorityComparator = (x, y) -> priorityIndex.a(y, 0) - priorityIndex.a(x, 0);

	/** Adds a listener to this proxy with the given priority. A higher priority is called first. */
	public void add(T listener, int priority) {
		if (dispatching) {
			priorities.b(listener, priority);
		} else {
			addListener(listener, priority);
		}
	}

	/** Removes a listener from this proxy. */
	public void remove(T listener) {
		if (dispatching) {
			pendingRemovals.a(listener, null);
		} else {
			removeListener(listener);
		}
	}

	/**
	 * Invokes a method across all listeners.
	 */
	void dispatch(Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
		final boolean reentrant = dispatching;

		if (!dispatching) {
			rebuild();
		}
		dispatching = true;

		try {
			// A nested dispatch, started from inside a listener, skips rebuild and iterates a new
			// Array.a built from listeners instead of listeners itself.
			for (T element : reentrant ? new Array.a<T>(listeners) : listeners) {
				try {
					method.setAccessible(true);
					method.invoke(element, args);
				} catch (IllegalArgumentException e) {
					throw e;
				} catch (Throwable e) {
					throw new RuntimeException("method=" + method + " listener=" + element, e);
				}
			}
		} finally {
			// Runs even when a listener throws, so queued adds and removes are never lost. Only
			// the outermost dispatch applies them, once its loop is done. Adds are applied before
			// removes.
			if (!reentrant) {
				dispatching = false;
				for (T element : priorities.c()) {
					addListener(element, priorities.a(element, 0));
				}
				for (T element : pendingRemovals.g()) {
					removeListener(element);
				}
				priorities.a();
				pendingRemovals.a();
			}
		}
	}

	private void removeListener(T listener) {
		int previousPriority = priorityIndex.c(listener, 0);
		if (previousPriority != 0 && priorityListeners.c(previousPriority) != listener) {
			throw new IllegalStateException("Attempted to remove a listener from nonZeroListeners, mismatched");
		}

		changed = true;
	}

	private void addListener(T listener, int priority) {
		// Zero may be shared by any number of listeners, and re-adding a listener at its own
		// priority passes this check.
		if (priority != 0 && priorityListeners.a(priority) && priorityListeners.b(priority) != listener) {
			throw new IllegalArgumentException("A listener already exists with the given priority");
		}

		// Runs first so the mismatch check sees the listener's previous priority before
		// priorityIndex is overwritten.
		removeListener(listener);

		priorityIndex.b(listener, priority);
		if (priority != 0) {
			priorityListeners.a(priority, listener);
		}
		changed = true;
	}

	private void rebuild() {
		if (changed) {
			listeners.a();
			for (T listener : priorityIndex.c()) {
				listeners.a(listener);
			}
			listeners.a(priorityComparator);

			changed = false;
		}
	}
}
