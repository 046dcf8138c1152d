// Stand-in for the libGDX engine fork: a map that keeps its keys in insertion order.
package com.badlogic.gdx.utils;

public class OrderedMap<K, V> extends ObjectMap<K, V> {
    public OrderedMap() {
        super();
    }

    public OrderedMap(OrderedMap<? extends K, ? extends V> other) {
        super(other);
    }

    @Override
    protected ObjectMap<K, V> newInstance() {
        return new OrderedMap<K, V>();
    }

    /** Returns the keys in order. */
    public Array<K> l() {
        return g().a();
    }
}
