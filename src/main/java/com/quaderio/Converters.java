package com.quaderio;

/**
 * Conversions between value types.
 */
public final class Converters {
    private Converters() {
    }

    /**
     * Converts a value of type A to type B.
     */
    public interface Converter<A, B> extends Action.Function1<B, A> {
    }
}
