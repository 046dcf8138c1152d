package com.quaderio.assetmanager;

import com.quaderio.Preconditions;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Identifies a queue of assets by its category and owner object.
 */
public class AssetQueue {
	/**
	 * Priority orders queues, higher first presumably by the loader; showRetry decides whether a
	 * failed load offers retry. Only VIRTUALWORLD has no retry.
	 */
	public static enum AssetQueueCategory {
		INTERFACE(10, true),
		LOADER(-50, true),
		PRESCREEN(80, true),
		SCREEN(100, true),
		UNLOADER(-100, true),
		VIRTUALWORLD(0, false),
		VIRTUALWORLD_REQUIRED(1, true);

		// The priority of the queue
		public final int priority;

		// Whether or not to show a retry option if the asset queue fails.
		public final boolean showRetry;

		private AssetQueueCategory(final int priority, final boolean showRetry) {
			this.priority = priority;
			this.showRetry = showRetry;
		}
	}

	private static final AtomicLong nextId = new AtomicLong();

	private final long id;
	private final AssetQueueCategory category;
	private final int objectHash;

	public AssetQueue(final AssetQueueCategory category, final Object object) {
		// Ids are unique per instance but take no part in equals or hashCode.
		this.id = nextId.getAndIncrement();
		this.category = Preconditions.checkNotNull(category);
		// Only the owner's hash is kept, not the owner, so queues of the same category whose
		// owners have equal hash codes count as equal. A null owner throws here.
		this.objectHash = object.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}

		if (o instanceof AssetQueue) {
			AssetQueue queue = ((AssetQueue) o);
			if (category != queue.category) {
				return false;
			}
			return objectHash == queue.objectHash;
		}

		return false;
	}

	public AssetQueueCategory getCategory() {
		return category;
	}

	public long getId() {
		return id;
	}

	@Override
	public int hashCode() {
		// Consistent with equals, since both use only the category and the owner hash.
		return objectHash + category.hashCode();
	}
}
