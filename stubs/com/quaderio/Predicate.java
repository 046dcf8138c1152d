// Stand-in for the libGDX engine fork: a test on a value.
package com.quaderio;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Tests values; its iterable yields only the values the test accepts, and each iterator() call
 * makes a new iterator, whereas libGDX by default reuses one.
 */
public interface Predicate<T> {
    boolean test(T value);

    /** Iterates the values of an iterable that the predicate accepts. */
    class FilteredIterable<T> implements Iterable<T> {
        private final Iterable<T> iterable;
        private final Predicate<T> predicate;

        public FilteredIterable(Iterable<T> iterable, Predicate<T> predicate) {
            this.iterable = iterable;
            this.predicate = predicate;
        }

        @Override
        public Iterator<T> iterator() {
            final Iterator<T> iterator = iterable.iterator();
            return new Iterator<T>() {
                private T next;
                private boolean ready;

                @Override
                public boolean hasNext() {
                    while (!ready && iterator.hasNext()) {
                        T value = iterator.next();
                        if (predicate.test(value)) {
                            next = value;
                            ready = true;
                        }
                    }
                    return ready;
                }

                @Override
                public T next() {
                    if (!hasNext()) {
                        throw new NoSuchElementException();
                    }
                    ready = false;
                    return next;
                }

                @Override
                public void remove() {
                    iterator.remove();
                }
            };
        }
    }
}
