// Stand-in for the libGDX engine fork: a live view of a java map's keys, values or entries.
package com.badlogic.gdx.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.function.Function;

final class MapView<E, T> implements Iterable<T> {
    private final Collection<E> source;
    private final Function<E, T> convert;
    private final Runnable onRemove;

    MapView(Collection<E> source, Function<E, T> convert, Runnable onRemove) {
        this.source = source;
        this.convert = convert;
        this.onRemove = onRemove;
    }

    @Override
    public Iterator<T> iterator() {
        final Iterator<E> iterator = source.iterator();
        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public T next() {
                return convert.apply(iterator.next());
            }

            @Override
            public void remove() {
                iterator.remove();
                onRemove.run();
            }
        };
    }
}
