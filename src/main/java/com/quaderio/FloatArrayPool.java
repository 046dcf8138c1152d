/*
 * Recycles float arrays of one length under a single lock: obtain hands back a pooled array or
 * makes a new one, and free stores an array. A request or free with a different length first
 * empties the pool, so it only ever holds arrays of the current length.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;

/**
 * A pooling class for float arrays of one size; changing the size empties the pool.
 */
public class FloatArrayPool {
    private final Object lock = new Object();
    private Array<float[]> pool = new Array<>();
    private int bufferSize = -1;

    public float[] obtain(int bufferSize) {
        synchronized (lock) {
            setSize(bufferSize);
            if (pool.size > 0) {
                return pool.removeIndex(0);
            }
            return new float[bufferSize];
        }
    }

    public void free(float[] buffer) {
        synchronized (lock) {
            setSize(buffer.length);
            pool.add(buffer);
        }
    }

    public void clear() {
        synchronized (lock) {
            pool.clear();
        }
    }

    private void setSize(int newSize) {
        if (bufferSize != newSize) {
            bufferSize = newSize;
            // clear() takes the same lock again, which a Java monitor allows for the thread
            // already holding it.
            clear();
        }
    }

}
