// Stand-in for the libGDX engine fork: a resizable, ordered array.
package com.badlogic.gdx.utils;

import com.quaderio.Action;
import com.quaderio.Predicate;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;
import java.util.Set;

@SuppressWarnings("unchecked")
public class Array<T> implements Iterable<T> {
    public T[] items;
    public int size;
    public boolean ordered;

    public Array() {
        this(true, 16);
    }

    public Array(int capacity) {
        this(true, capacity);
    }

    /**
     * The backing array is an Object[] whatever the type of any array it is built from, and has at
     * least one slot; libGDX keeps the source array's component type and accepts a capacity of 0.
     */
    public Array(boolean ordered, int capacity) {
        this.ordered = ordered;
        items = (T[]) new Object[Math.max(capacity, 1)];
    }

    /**
     * The copy is always ordered, where libGDX's copy takes the source's ordered flag.
     */
    public Array(Array<? extends T> array) {
        this(true, array.size);
        a(array);
    }

    public Array(T[] array) {
        this(true, array.length);
        b(array);
    }

    public Array(boolean ordered, T[] array) {
        this(ordered, array.length);
        b(array);
    }

    @SafeVarargs
    public static <T> Array<T> a(T... values) {
        return new Array<T>(values);
    }

    @SafeVarargs
    public static <T> Array<T> with(T... values) {
        return a(values);
    }

    /** Adds the value. */
    public void a(T value) {
        if (size == items.length) {
            resize(Math.max(8, (int) (size * 1.75f)));
        }
        items[size++] = value;
    }

    public void add(T value) {
        a(value);
    }

    public void a(Array<? extends T> array) {
        int n = array.size;
        for (int i = 0; i < n; i++) {
            a(array.items[i]);
        }
    }

    public void addAll(Array<? extends T> array) {
        a(array);
    }

    /** Replaces the contents with the other array's values. */
    public void b(Array<? extends T> array) {
        if (array == this) {
            return;
        }
        clear();
        a(array);
    }

    public void a(Collection<? extends T> values) {
        for (T value : values) {
            a(value);
        }
    }

    /** Adds all the values of the java array. */
    public void b(T[] array) {
        for (T value : array) {
            a(value);
        }
    }

    @SafeVarargs
    public final void addAll(T... array) {
        b(array);
    }

    /** Inserts the value at the index. */
    public void a(int index, T value) {
        if (index > size) {
            throw new IndexOutOfBoundsException("index can't be > size: " + index + " > " + size);
        }
        if (size == items.length) {
            resize(Math.max(8, (int) (size * 1.75f)));
        }
        if (ordered) {
            System.arraycopy(items, index, items, index + 1, size - index);
        } else {
            items[size] = items[index];
        }
        size++;
        items[index] = value;
    }

    public void insert(int index, T value) {
        a(index, value);
    }

    /** Returns the value at the index. */
    public T b(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
        }
        return items[index];
    }

    public T get(int index) {
        return b(index);
    }

    /** Sets the value at the index. */
    public void b(int index, T value) {
        if (index >= size) {
            throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
        }
        items[index] = value;
    }

    public void set(int index, T value) {
        b(index, value);
    }

    /** Whether the value is in the array, compared by identity or by equals. */
    public boolean a(Object value, boolean identity) {
        return b(value, identity) != -1;
    }

    public boolean contains(Object value, boolean identity) {
        return a(value, identity);
    }

    /** Returns the index of the value, or -1. */
    public int b(Object value, boolean identity) {
        for (int i = 0; i < size; i++) {
            T item = items[i];
            if (identity || value == null ? item == value : value.equals(item)) {
                return i;
            }
        }
        return -1;
    }

    /** Removes the value, returning whether it was found. */
    public boolean c(Object value, boolean identity) {
        int index = b(value, identity);
        if (index == -1) {
            return false;
        }
        c(index);
        return true;
    }

    public boolean removeValue(Object value, boolean identity) {
        return c(value, identity);
    }

    /** Removes and returns the value at the index. */
    public T c(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
        }
        T value = items[index];
        size--;
        if (ordered) {
            System.arraycopy(items, index + 1, items, index, size - index);
        } else {
            items[index] = items[size];
        }
        items[size] = null;
        return value;
    }

    public T removeIndex(int index) {
        return c(index);
    }

    /** Removes and returns the last value. */
    public T g() {
        if (size == 0) {
            throw new IllegalStateException("Array is empty.");
        }
        T value = items[--size];
        items[size] = null;
        return value;
    }

    /** Returns the first value. */
    public T d() {
        if (size == 0) {
            throw new IllegalStateException("Array is empty.");
        }
        return items[0];
    }

    /** Returns the first value. */
    public T h() {
        return d();
    }

    /** Removes all values. */
    public void a() {
        for (int i = 0; i < size; i++) {
            items[i] = null;
        }
        size = 0;
    }

    public void clear() {
        a();
    }

    /** Returns a copy of this array. */
    public Array<T> b() {
        Array<T> copy = new Array<T>(ordered, size);
        copy.a(this);
        return copy;
    }

    /** Sets the size, dropping values past it or filling with null. */
    public T[] d(int newSize) {
        if (newSize > items.length) {
            resize(Math.max(8, newSize));
        }
        for (int i = newSize; i < size; i++) {
            items[i] = null;
        }
        size = newSize;
        return items;
    }

    /** Trims the backing array to the size. */
    public T[] shrink() {
        // An empty array keeps one slot here, where libGDX shrinks it to length 0.
        if (items.length != size) {
            resize(Math.max(size, 1));
        }
        return items;
    }

    protected T[] resize(int newSize) {
        T[] newItems = (T[]) java.lang.reflect.Array.newInstance(items.getClass().getComponentType(), newSize);
        System.arraycopy(items, 0, newItems, 0, Math.min(size, newItems.length));
        items = newItems;
        return newItems;
    }

    /** Sorts by natural order. */
    public void k() {
        java.util.Arrays.sort(items, 0, size, (Comparator<Object>) (x, y) -> ((Comparable<Object>) x).compareTo(y));
    }

    public void sort() {
        k();
    }

    /** Sorts with the comparator and returns this array. */
    public Array<T> a(Comparator<? super T> comparator) {
        java.util.Arrays.sort(items, 0, size, comparator);
        return this;
    }

    public void sort(Comparator<? super T> comparator) {
        a(comparator);
    }

    /** Reverses the order and returns this array. */
    public Array<T> i() {
        for (int i = 0, last = size - 1, n = size / 2; i < n; i++) {
            T temp = items[i];
            items[i] = items[last - i];
            items[last - i] = temp;
        }
        return this;
    }

    public void reverse() {
        i();
    }

    /** Shuffles the values. */
    public void j() {
        // A new java.util.Random is made on each call, so seeding MathUtils' generator, which
        // libGDX's shuffle draws from, does not fix the order.
        java.util.Random random = new java.util.Random();
        for (int i = size - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            T temp = items[i];
            items[i] = items[j];
            items[j] = temp;
        }
    }

    /** Returns the values in a new java array of the values' common type. */
    public T[] m() {
        Class<?> type = items.getClass().getComponentType();
        // libGDX returns an array of the backing array's component type; since that is Object
        // here, this looks for the nearest common superclass of the non-null values instead. With
        // an Integer and a Double, it starts at Integer, which does not accept Double, and climbs
        // to Number, giving a Number[]; interfaces are not considered, and empty or all-null
        // contents give Object[].
        if (type == Object.class && size > 0) {
            type = null;
            for (int i = 0; i < size; i++) {
                if (items[i] == null) {
                    continue;
                }
                Class<?> c = items[i].getClass();
                if (type == null) {
                    type = c;
                } else {
                    while (!type.isAssignableFrom(c)) {
                        type = type.getSuperclass();
                    }
                }
            }
            if (type == null) {
                type = Object.class;
            }
        }
        T[] result = (T[]) java.lang.reflect.Array.newInstance(type, size);
        System.arraycopy(items, 0, result, 0, size);
        return result;
    }

    /** Returns the values in a new java array of the given type. */
    public <V> V[] a(Class<V> type) {
        V[] result = (V[]) java.lang.reflect.Array.newInstance(type, size);
        System.arraycopy(items, 0, result, 0, size);
        return result;
    }

    public <V> V[] toArray(Class<V> type) {
        return a(type);
    }

    /** Copies the values into the given java array, or a new one if it is too small. */
    public <V> V[] c(V[] array) {
        if (array.length < size) {
            array = (V[]) java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), size);
        }
        System.arraycopy(items, 0, array, 0, size);
        return array;
    }

    /** Returns a new array of the mapped values. */
    public <R> Array<R> a(Action.Function1<R, ? super T> mapper) {
        Array<R> result = new Array<R>(size);
        for (int i = 0; i < size; i++) {
            result.a(mapper.apply(items[i]));
        }
        return result;
    }

    /** Returns the first value that the predicate accepts, or null. */
    public T find(Predicate<? super T> predicate) {
        for (int i = 0; i < size; i++) {
            if (predicate.test(items[i])) {
                return items[i];
            }
        }
        return null;
    }

    /** Returns a query over the values. */
    public Select<T> l() {
        return new Select<T>(this);
    }

    @Override
    public Iterator<T> iterator() {
        // Each call makes a new iterator, so nested loops over one array work; libGDX reuses
        // cached iterators and throws on nested use. remove here throws IllegalStateException
        // unless next was called since the last remove.
        return new Iterator<T>() {
            int index;
            boolean removable;

            @Override
            public boolean hasNext() {
                return index < size;
            }

            @Override
            public T next() {
                if (index >= size) {
                    throw new NoSuchElementException(String.valueOf(index));
                }
                removable = true;
                return items[index++];
            }

            @Override
            public void remove() {
                if (!removable) {
                    throw new IllegalStateException();
                }
                removable = false;
                c(--index);
            }
        };
    }

    /**
     * libGDX uses the identity hash for an unordered array; here the ordered flag is ignored.
     */
    @Override
    public int hashCode() {
        int h = 1;
        for (int i = 0; i < size; i++) {
            h = h * 31 + (items[i] == null ? 0 : items[i].hashCode());
        }
        return h;
    }

    /**
     * libGDX returns false when either array is unordered; here the ordered flag plays no part, so
     * two unordered arrays with the same values in the same order are equal.
     */
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof Array)) {
            return false;
        }
        Array<?> other = (Array<?>) object;
        if (other.size != size) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            Object x = items[i], y = other.items[i];
            if (x == null ? y != null : !x.equals(y)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return toString(", ", "[", "]");
    }

    private String toString(String separator, String open, String close) {
        StringBuilder buffer = new StringBuilder(open);
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(separator);
            }
            buffer.append(items[i]);
        }
        return buffer.append(close).toString();
    }

    /** An iterable over an array. */
    public static class a<T> implements Iterable<T> {
        private final Array<T> array;

        public a(Array<T> array) {
            this.array = array;
        }

        @Override
        public Iterator<T> iterator() {
            return array.iterator();
        }
    }

    /** A query over a copy of an array's values: filters, maps and tests them. */
    public static class Select<T> implements Iterable<T> {
        private final Array<T> values;

        Select(Array<T> array) {
            values = new Array<T>(array);
        }

        /** Keeps the values that the predicate accepts. */
        public Select<T> c(Predicate<? super T> predicate) {
            Array<T> kept = new Array<T>(values.size);
            for (T value : values) {
                if (predicate.test(value)) {
                    kept.a(value);
                }
            }
            return new Select<T>(kept);
        }

        public Select<T> d(Predicate<? super T> predicate) {
            return c(predicate);
        }

        public <R> Select<R> a(Action.Function1<R, ? super T> mapper) {
            return new Select<R>(values.a(mapper));
        }

        public void a(Action.Consumer1<? super T> consumer) {
            for (T value : values) {
                consumer.accept(value);
            }
        }

        /** Whether any value passes the filter. */
        public boolean a(Action.Filter<? super T> filter) {
            for (T value : values) {
                if (filter.test(value)) {
                    return true;
                }
            }
            return false;
        }

        public boolean b(Predicate<? super T> predicate) {
            return values.find(predicate) != null || anyNull(predicate);
        }

        public boolean anyMatch(Predicate<? super T> predicate) {
            return b(predicate);
        }

        public boolean any(Predicate<? super T> predicate) {
            return b(predicate);
        }

        private boolean anyNull(Predicate<? super T> predicate) {
            return values.a(null, true) && predicate.test(null);
        }

        /** The number of values. */
        public int a() {
            return values.size;
        }

        /** The first value, or null. */
        public T b() {
            return values.size > 0 ? values.items[0] : null;
        }

        public Array<T> c() {
            return new Array<T>(values);
        }

        public Set<T> d() {
            Set<T> set = new LinkedHashSet<T>();
            for (T value : values) {
                set.add(value);
            }
            return set;
        }

        @Override
        public Iterator<T> iterator() {
            return values.iterator();
        }
    }
}
