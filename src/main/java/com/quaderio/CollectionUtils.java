package com.quaderio;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CollectionUtils {
    private CollectionUtils() {
        // not instantiable
    }

    /** Turns a value of type A into one of type B */
    public interface Mapper<A, B> {
        B map(A source);
    }

    /** An array of the values given to {@link #from}, which can be mapped in place of a loop */
    public static class Mappable<T> extends Array<T> {
        public <B> Array<B> map(Mapper<? super T, ? extends B> mapper) {
            return CollectionUtils.map(this, mapper);
        }
    }

    /** Returns a new array of each value passed through the mapper, in order */
    public static <A, B> Array<B> map(Iterable<? extends A> values, Mapper<? super A, ? extends B> mapper) {
        final Array<B> result = new Array<>();
        for (A value : values) {
            result.a(mapper.map(value));
        }
        return result;
    }

    public static <A, B> Array<B> mapAll(Iterable<? extends A> values, Mapper<? super A, ? extends B> mapper) {
        return map(values, mapper);
    }

    public static <A, B> Array<B> transform(Iterable<? extends A> values, Mapper<? super A, ? extends B> mapper) {
        return map(values, mapper);
    }

    public static <T> Mappable<T> from(List<? extends T> values) {
        final Mappable<T> result = new Mappable<>();
        result.a(values);
        return result;
    }

    public static <T> void forEach(Iterable<T> values, Action.Consumer1<? super T> consumer) {
        for (T value : values) {
            consumer.accept(value);
        }
    }

    public static <T> boolean anyMatch(Iterable<T> values, Predicate<? super T> predicate) {
        for (T value : values) {
            if (predicate.test(value)) {
                return true;
            }
        }
        return false;
    }

    public static <T> int count(Iterable<T> values, Predicate<? super T> predicate) {
        int count = 0;
        for (T value : values) {
            if (predicate.test(value)) {
                count++;
            }
        }
        return count;
    }

    public static int size(Iterable<?> values) {
        int size = 0;
        for (Object ignored : values) {
            size++;
        }
        return size;
    }

    /** Sums the measure of each value; 0 when there are none */
    public static <T> int sumOf(List<T> values, Action.Function1<Integer, ? super T> measure) {
        int sum = 0;
        for (T value : values) {
            sum += measure.apply(value);
        }
        return sum;
    }

    /** The largest measure of the values; 0 when there are none */
    public static <T> int max(List<T> values, Action.Function1<Integer, ? super T> measure) {
        int max = 0;
        boolean first = true;
        for (T value : values) {
            final int m = measure.apply(value);
            if (first || m > max) {
                max = m;
                first = false;
            }
        }
        return max;
    }

    /** Number of pieces that are owned */
    public static int countOwned(MonsterPieces pieces) {
        int owned = 0;
        for (int i = 0; i < pieces.size; ++i) {
            if (pieces.isOwned(i)) {
                owned++;
            }
        }
        return owned;
    }

    /** Returns a new array of the values, in iteration order */
    public static <T> Array<T> toArray(Iterable<? extends T> values) {
        final Array<T> result = new Array<>();
        for (T value : values) {
            result.a(value);
        }
        return result;
    }

    /** Returns a new array of the values that pass the filter */
    public static <T> Array<T> toArray(Iterable<T> values, Filter<T> filter) {
        return toArray(new Filter.Filtered<>(values, filter));
    }

    /** A copy of the values, so that the source can change while the copy is iterated */
    public static <T> List<T> toList(Iterable<? extends T> values) {
        final List<T> result = new ArrayList<>();
        for (T value : values) {
            result.add(value);
        }
        return result;
    }

    public static <T> Array<T> copy(Array<? extends T> array) {
        return new Array<T>(array);
    }

    public static <T> Array<T> copyOf(Array<? extends T> array) {
        return copy(array);
    }

    /** A copy of the array; null stays null */
    public static <T> T[] copyOf(Class<T> type, T[] array) {
        if (array == null) {
            return null;
        }
        final T[] result = (T[]) java.lang.reflect.Array.newInstance(type, array.length);
        System.arraycopy(array, 0, result, 0, array.length);
        return result;
    }

    public static <T> T[] copyArray(Class<T> type, T[] array) {
        return copyOf(type, array);
    }

    /** The values from start (inclusive) to end (exclusive), at most up to the end of the array */
    public static <T> Array<T> slice(Array<T> array, int start, int end) {
        final Array<T> result = new Array<>();
        for (int i = Math.max(0, start), n = Math.min(end, array.size); i < n; i++) {
            result.a(array.b(i));
        }
        return result;
    }

    public static <T> boolean arraysEqual(T[] a, T[] b) {
        return Arrays.equals(a, b);
    }

    /** Lists the values, e.g. [a, b] */
    public static <T> String arrayToString(T[] array) {
        return Arrays.toString(array);
    }

    /** Joins the values with ", ", so {a, b} becomes "a, b" */
    public static <T> String join(T[] array) {
        if (array == null) {
            return "null";
        }
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(array[i]);
        }
        return builder.toString();
    }

    public static String join(Array<String> values, char separator) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.size; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(values.b(i));
        }
        return builder.toString();
    }
}
