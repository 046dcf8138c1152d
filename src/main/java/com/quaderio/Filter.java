package com.quaderio;

/**
 * An {@link Action.Filter} under the name that the collection helpers use, with a view of an
 * iterable that holds only the values that pass it.
 */
public interface Filter<T> extends Action.Filter<T> {

    /** The values of an iterable that pass a filter, read lazily on each iteration. */
    class Filtered<T> extends Predicate.FilteredIterable<T> {
        public Filtered(Iterable<T> values, Filter<T> filter) {
            super(values, filter::test);
        }
    }
}
