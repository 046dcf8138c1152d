package com.quaderio;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An {@link Action.Filter} under the name that the collection helpers use, with a view of an
 * iterable that holds only the values that pass it.
 */
public interface Filter<T> extends Action.Filter<T> {

    /** The values of an iterable that pass a filter, read lazily on each iteration. */
    class Filtered<T> implements Iterable<T> {
        private final Iterable<T> values;
        private final Filter<T> filter;

        public Filtered(Iterable<T> values, Filter<T> filter) {
            this.values = values;
            this.filter = filter;
        }

        @Override
        public Iterator<T> iterator() {
            final Iterator<T> source = values.iterator();
            return new Iterator<T>() {
                private T next;
                private boolean ready;

                @Override
                public boolean hasNext() {
                    while (!ready && source.hasNext()) {
                        T value = source.next();
                        if (filter.test(value)) {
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
                    T value = next;
                    next = null;
                    return value;
                }
            };
        }
    }
}
