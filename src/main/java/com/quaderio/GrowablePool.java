package com.quaderio;

/**
 * A {@link GrowablePool} is a {@link Pool} of arbitrary size buffers. It grows an acquired buffer to fit a given length.
 * @param <T> The backing type of the pool.
 */
public abstract class GrowablePool<T> {

	private final Pool<T> pool;
	private final String name;
	private final Allocations cache;
	private final float growthFactor;
	private final boolean retain;

	public GrowablePool(Allocations c, String n, int i) {
		this(c, n, i, 1.25f, false);
	}

	/**
	 * Create a {@link GrowablePool}.
	 *
	 *@param c an {@link Allocations} instance to log memory allocation in.
	 *@param n the allocation name to be used in logging.
	 *@param i the initial size of a buffer
	 *@param g the growth factor of a buffer. A growth factor of 1.25f means that a given buffer will be 25% larger on reallocation.
	 *@param r instead of releasing older buffers, return them to the pool for reuse.
	 */
	public GrowablePool(Allocations c, String n, int i, float g, boolean r) {
		cache = Preconditions.checkNotNull(c);
		name = Preconditions.checkNotNull(n);

		// A factor below one would shrink the buffer under the requested length, so it is
		// rejected.
		if (g < 1f) {
			throw new IllegalArgumentException();
		}
		growthFactor = g;
		retain = r;
		pool = new Pool.PoolBuilder<>(() -> {
			// Fresh pooled buffers get the initial size and are tracked with their byte size.
			T s = newBuffer(i);
			c.track(n, s, i * elementSize());
			return s;
		});
	}

	protected abstract T newBuffer(int i);

	protected abstract void releaseBuffer(T t);

	protected abstract int lengthOf(T t);

	protected abstract int elementSize();

	protected abstract void copyInto(T src, T dest, int srcPos, int destPos, int length);

	/**
	 * Grows and returns a buffer.
	 *
	 * @param b The buffer to grow  @param l The desired capacity  @return A grown buffer.
	 */
	public final T grow(T b, int l) {
		if (lengthOf(Preconditions.checkNotNull(b)) < l) {
			// Allocates extra room beyond the request; for example l=100 with factor 1.25 gives
			// 125.
			final int newSize = Math.round(l * growthFactor);
			T newBytes = newBuffer(newSize);
			// Copies the whole old buffer into the start of the new one.
			copyInto(b, newBytes, 0, 0, lengthOf(b));
			if (retain) {
				// With retain set, the old buffer goes back to the pool and stays tracked.
				pool.free(b);
			} else {
				cache.untrack(name, b);
				releaseBuffer(b);
			}
			// The new buffer is tracked at its element count times elementSize.
			cache.track(name, newBytes, newSize * elementSize());
			return newBytes;
		} else {
			return b;
		}
	}

	/**
	 * Return a buffer to this pool.
	 *
	 * @param b a buffer.
	 */
	public void release(T b) {
		pool.free(b);
	}

	/**
	 * A convenience method that combines {@link #acquire()} and then {@link #grow(T, int)} to acquire and grow a buffer.
	 *
	 * @param l The desired capacity.  @return A grown buffer.
	 */
	public final T acquireSized(int l) {
		// A reused buffer may already be large enough, in which case it is returned as is.
		return grow(acquire(), l);
	}

	/**
	 * Acquire a buffer from this pool.
	 *
	 * @return A buffer from this pool.
	 */
	public final T acquire() {
		return pool.obtain();
	}
}
