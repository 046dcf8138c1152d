// Stand-in for the libGDX engine fork: a map of object keys to values.
package com.badlogic.gdx.utils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

@SuppressWarnings("unchecked")
public class ObjectMap<K, V> implements GdxMap<K, V>, Iterable<ObjectMap.b<K, V>> {
    protected final Map<K, V> map;
    public int size;

    public ObjectMap() {
        map = newMap();
    }

    public ObjectMap(int initialCapacity) {
        this();
    }

    public ObjectMap(ObjectMap<? extends K, ? extends V> other) {
        this();
        a(other);
    }

    protected Map<K, V> newMap() {
        return new LinkedHashMap<K, V>();
    }

    /** Returns a map of the keys and values given in turn. */
    public static <K, V> ObjectMap<K, V> a(Object... keysAndValues) {
        ObjectMap<K, V> result = new ObjectMap<K, V>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            result.a((K) keysAndValues[i], (V) keysAndValues[i + 1]);
        }
        return result;
    }

    @Override
    public V b(Object key) {
        return map.get(key);
    }

    /** Returns the value for the key, or the default when the key is absent. */
    public V b(Object key, V defaultValue) {
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    @Override
    public boolean a(Object key) {
        return map.containsKey(key);
    }

    public boolean containsKey(Object key) {
        return a(key);
    }

    public boolean containsValue(Object value, boolean identity) {
        for (V v : map.values()) {
            if (identity || value == null ? v == value : value.equals(v)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public V a(K key, V value) {
        V old = map.put(key, value);
        size = map.size();
        return old;
    }

    public V put(K key, V value) {
        return a(key, value);
    }

    /** Puts all the entries of the other map. */
    public void a(ObjectMap<? extends K, ? extends V> other) {
        for (Map.Entry<? extends K, ? extends V> entry : other.map.entrySet()) {
            a(entry.getKey(), entry.getValue());
        }
    }

    public void putAll(ObjectMap<? extends K, ? extends V> other) {
        a(other);
    }

    @Override
    public V j(Object key) {
        V old = map.remove(key);
        size = map.size();
        return old;
    }

    public V remove(Object key) {
        return j(key);
    }

    @Override
    public void a() {
        map.clear();
        size = 0;
    }

    public void clear() {
        a();
    }

    /** Whether the map has no entries. */
    public boolean h() {
        return size == 0;
    }

    @Override
    public ObjectMap<K, V> b() {
        return f();
    }

    /** Returns a copy of this map. */
    public ObjectMap<K, V> f() {
        ObjectMap<K, V> copy = newInstance();
        copy.a(this);
        return copy;
    }

    protected ObjectMap<K, V> newInstance() {
        return new ObjectMap<K, V>();
    }

    /** Returns the entries as a java map. */
    public Map<K, V> i() {
        return new LinkedHashMap<K, V>(map);
    }

    @Override
    public void a(BiConsumer<? super K, ? super V> action) {
        for (Map.Entry<K, V> entry : map.entrySet()) {
            action.accept(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public c<K> g() {
        return new c<K>(map.keySet().iterator(), this);
    }

    public c<K> keys() {
        return g();
    }

    @Override
    public Values<V> e() {
        return new Values<V>(map.values().iterator(), this);
    }

    public Values<V> j() {
        return e();
    }

    public Values<V> k() {
        return e();
    }

    public Values<V> values() {
        return e();
    }

    @Override
    public Entries<K, V> d() {
        return new Entries<K, V>(map.entrySet().iterator(), this);
    }

    public Entries<K, V> entries() {
        return d();
    }

    @Override
    public Iterator<b<K, V>> iterator() {
        return d();
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof ObjectMap && ((ObjectMap<?, ?>) object).map.equals(map);
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder("{");
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (buffer.length() > 1) {
                buffer.append(", ");
            }
            buffer.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return buffer.append('}').toString();
    }

    public static class Entry<K, V> {
        public K key;
        public V value;

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    /** An entry: a is the key, b the value. */
    public static class b<K, V> extends Entry<K, V> {
        public K a;
        public V b;

        public b() {
        }

        b(K key, V value) {
            this.key = this.a = key;
            this.value = this.b = value;
        }
    }

    private abstract static class MapIterator<E, T> implements Iterable<T>, Iterator<T> {
        private final Iterator<E> iterator;
        private final ObjectMap<?, ?> owner;

        MapIterator(Iterator<E> iterator, ObjectMap<?, ?> owner) {
            this.iterator = iterator;
            this.owner = owner;
        }

        abstract T convert(E element);

        @Override
        public boolean hasNext() {
            return iterator.hasNext();
        }

        @Override
        public T next() {
            return convert(iterator.next());
        }

        @Override
        public void remove() {
            iterator.remove();
            owner.size = owner.map.size();
        }

        @Override
        public Iterator<T> iterator() {
            return this;
        }

        /** Returns the remaining elements in an array. */
        public Array<T> a() {
            Array<T> array = new Array<T>();
            while (hasNext()) {
                array.a(next());
            }
            return array;
        }

        public Array<T> toArray() {
            return a();
        }
    }

    /** The keys of a map. */
    public static class c<K> extends MapIterator<K, K> {
        c(Iterator<K> iterator, ObjectMap<?, ?> owner) {
            super(iterator, owner);
        }

        @Override
        K convert(K element) {
            return element;
        }
    }

    public static class Values<V> extends MapIterator<V, V> {
        Values(Iterator<V> iterator, ObjectMap<?, ?> owner) {
            super(iterator, owner);
        }

        @Override
        V convert(V element) {
            return element;
        }
    }

    public static class Entries<K, V> extends MapIterator<Map.Entry<K, V>, b<K, V>> {
        Entries(Iterator<Map.Entry<K, V>> iterator, ObjectMap<?, ?> owner) {
            super(iterator, owner);
        }

        @Override
        b<K, V> convert(Map.Entry<K, V> element) {
            return new b<K, V>(element.getKey(), element.getValue());
        }
    }
}
