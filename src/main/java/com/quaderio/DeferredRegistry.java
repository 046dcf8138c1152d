package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Registry for items ordered by priority. Items added or removed during iteration will
 * not take effect until the snapshot finishes iterating to preserve consistency
 */
public abstract class DeferredRegistry<T> implements PriorityListenerSet<T> {
	/**
	 * Adds made while an iteration is running wait here and are applied by flushPending once the
	 * iteration is released.
	 */
	private final Set<PrioritizedItem<T>> pendingAdds = new HashSet<>();
	private final Array<PrioritizedItem<T>> sortedItems = new Array<>();
	private final Set<PrioritizedItem<T>> items = new HashSet<>();
	/**
	 * Removes made while an iteration is running wait here; they are applied after the pending
	 * adds, so a remove wins over an add in the same batch.
	 */
	private final Set<PrioritizedItem<T>> pendingRemoves = new HashSet<>();
	private final SnapshotArray<T> snapshot = new SnapshotArray<>();

	/**
	 * Set on every add or remove so rebuildSnapshot can skip the sort when nothing has changed.
	 */
	private volatile boolean changed;

	/**
	 * Count of open acquire calls. Any value above zero defers changes, which lets iterations
	 * nest.
	 */
	private int batchDepth;

	protected final Log log = new Log(getClass());
	protected final T target;

	protected <K extends Holder<T>> DeferredRegistry(K holder) {
		this.target = holder.self();
		// The holder reads this same snapshot array, so a rebuild here is seen by it without any
		// copy.
		holder.items = snapshot;
		holder.owner = this;
	}

	/**
	 * Add an item with default priority
	 */
	public void add(T item) {
		add(item, 0);
	}

	@Override
	public void add(T item, int priority) {
		ThreadUtils.assertMainThread();
		PrioritizedItem<T> wrapped = new PrioritizedItem<>(item, priority);
		if (batchDepth > 0) {
			pendingAdds.add(wrapped);
		} else {
			applyItem(wrapped);
		}
	}

	/**
	 * Remove an item, may be deferred if called during iteration
	 */
	public void remove(T item) {
		ThreadUtils.assertMainThread();
		if (batchDepth > 0) {
			// The priority passed here is ignored, because equality and hashing use only the
			// wrapped value.
			pendingRemoves.add(new PrioritizedItem<>(item, 0));
		} else {
			removeImmediate(item);
		}
	}

	private void applyItem(PrioritizedItem<T> wrapped) {
		// Removes first so a re-add replaces the stored priority; a plain add on a set that
		// already holds an equal element would keep the old one.
		items.remove(wrapped);
		items.add(wrapped);
		changed = true;
	}

	private void flushPending() {
		Iterator<PrioritizedItem<T>> addIterator = pendingAdds.iterator();
		while (addIterator.hasNext()) {
			applyItem(addIterator.next());
			addIterator.remove();
		}

		Iterator<PrioritizedItem<T>> removeIterator = pendingRemoves.iterator();
		while (removeIterator.hasNext()) {
			PrioritizedItem<T> head = removeIterator.next();
			items.remove(head);
			removeIterator.remove();
			changed = true;
		}
	}

	private void removeImmediate(T item) {
		// Matches any stored entry for this value whatever its priority. Removing a value that is
		// absent still marks the registry changed.
		items.remove(new PrioritizedItem<>(item, 0));
		changed = true;
	}

	private void rebuildSnapshot() {
		// Skips the rebuild when nothing changed, so repeated iterations reuse the sorted
		// snapshot.
		if (changed) {
			sortedItems.a();
			sortedItems.a(items);
			sortedItems.k();
			snapshot.a();
			for (PrioritizedItem<T> wrapper : sortedItems) {
				snapshot.a(wrapper.value);
			}
			changed = false;
		}
	}

	/**
	 * Wrapper that orders items by descending priority while using the wrapped value for equality
	 */
	static class PrioritizedItem<T> implements Comparable {
		final T value;
		/**
		 * Priority has no part in equality, so two wrappers of one value with different priorities
		 * are equal.
		 */
		final transient int priority;

		@Override
		public int compareTo(Object o) {
			return comparePriority((PrioritizedItem<T>) o);
		}

		PrioritizedItem(T value, int priority) {
			this.value = Preconditions.checkNotNull(value);
			this.priority = priority;
		}

		/**
		 * Orders higher priority first: priorities 5 and 2 give -1, so 5 sorts before 2. Equal
		 * priorities return 0 and keep no fixed order.
		 */
		public int comparePriority(DeferredRegistry.PrioritizedItem<T> o) {
			if (this.priority == o.priority) {
				return 0;
			} else {
				return this.priority < o.priority ? 1 : -1;
			}
		}

		@Override
		public boolean equals(Object other) {
			if (other instanceof PrioritizedItem) {
				return value.equals(((PrioritizedItem) other).value);
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			return value.hashCode();
		}
	}

	/**
	 * Base holder that reference counts iteration and flushes pending modifications when iteration completes
	 */
	public static abstract class Holder<T> {
		DeferredRegistry<T> owner;
		SnapshotArray<T> items;

		/**
		 * The object instance to expose to callers, typically the holder itself or the target object
		 */
		protected T self() {
			return (T) this;
		}

		protected final T[] acquire() {
			// Build the sorted snapshot before the first iterator starts
			if (owner.batchDepth++ == 0) {
				owner.rebuildSnapshot();
			}
			return items.n();
		}

		protected final int getSize() {
			return items.size;
		}

		protected final void release() {
			items.o();
			owner.batchDepth--;
			// Flushes after every release, including nested ones, so pending changes reach the
			// item set while an outer loop is still running; the outer loop keeps its snapshot,
			// and the changes only show on the next rebuild.
			owner.flushPending();
		}

		/**
		 * Iterate the registry in order, using acquire/release to keep the cached snapshot consistent
		 */
		protected final void forEach(Functions.Consumer1<T> consumer) {
			T[] objects = acquire();
			int size = getSize();
			for (int i = 0; i < size; i++) {
				consumer.accept(objects[i]);
			}
			release();
		}

		/**
		 * Default holder used when the registry target is the holder itself
		 */
		public static class DefaultHolder extends Holder<Object> {
		}
	}
}
