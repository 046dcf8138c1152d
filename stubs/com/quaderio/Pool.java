// Stand-in for the libGDX engine fork: a pool of reusable objects.
package com.quaderio;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public abstract class Pool<T> {
    public final int max;
    private final List<T> freeObjects;

    public Pool() {
        this(16, Integer.MAX_VALUE);
    }

    public Pool(int initialCapacity) {
        this(initialCapacity, Integer.MAX_VALUE);
    }

    public Pool(int initialCapacity, int max) {
        freeObjects = new ArrayList<T>(initialCapacity);
        this.max = max;
    }

    /** Creates a new object when the pool has none free. */
    protected T newObject() {
        return create();
    }

    protected T create() {
        return b();
    }

    protected T b() {
        throw new IllegalStateException(getClass().getName() + " does not create objects");
    }

    /** Returns a free object, or a new one; the game shares some pools between threads (Log's buffers). */
    public synchronized T obtain() {
        return freeObjects.isEmpty() ? newObject() : freeObjects.remove(freeObjects.size() - 1);
    }

    public T c() {
        return obtain();
    }

    /** Puts the object back in the pool, resetting it if it is Poolable and emptying it if it is an Array (the labels pool their runs' arrays and fill them again). */
    public synchronized void free(T object) {
        if (object == null) {
            throw new IllegalArgumentException("object cannot be null.");
        }
        if (freeObjects.size() < max) {
            freeObjects.add(object);
        }
        if (object instanceof Poolable) {
            ((Poolable) object).reset();
        } else if (object instanceof Array) {
            ((Array<?>) object).clear();
        }
    }

    public void a(T object) {
        free(object);
    }

    /** Adds new objects until the given number are free, as far as max allows. */
    public void fill(int size) {
        while (freeObjects.size() < Math.min(size, max)) {
            freeObjects.add(newObject());
        }
    }

    /** Frees every non-null object of the array. */
    public void freeAll(Array<T> objects) {
        for (int i = 0; i < objects.size; i++) {
            T object = objects.items[i];
            if (object != null) {
                free(object);
            }
        }
    }

    public void a(Array<T> objects) {
        freeAll(objects);
    }

    /** An object that is reset when it goes back to its pool. */
    public interface Poolable {
        default void reset() {
            c();
        }

        default void c() {
        }
    }

    /** A pool that creates its objects with a supplier. */
    public static class PoolBuilder<T> extends Pool<T> {
        private final Supplier<? extends T> supplier;

        public PoolBuilder(Supplier<? extends T> supplier) {
            this.supplier = supplier;
        }

        public PoolBuilder(int initialCapacity, Supplier<? extends T> supplier) {
            super(initialCapacity);
            this.supplier = supplier;
        }

        @Override
        protected T newObject() {
            return supplier.get();
        }
    }
}
