package com.quaderio;

/**
 * Simple parameter-less callback.
 * Takes no arguments and returns nothing; run, invoke and execute are other names for call.
 */
public interface Callback {
    public void call();

    default void run() {
        call();
    }

    default void invoke() {
        call();
    }

    default void execute() {
        call();
    }

    /**
     * Null-safe runners under the names that callers use; each is the same {@link Runners}.
     */
    Runners Runner = new Runners();
    Runners CallbackRunner = Runner;
    Runners Dispatcher = Runner;
    Runners DISPATCHER = Runner;
    Runners Invoker = Runner;
    Runners Util = Runner;

    interface Consumer<T> {
        void accept(T value);
    }

    interface Consumer1<T> extends Consumer<T> {
    }

    interface Consumer2<A, B> {
        void accept(A a, B b);
    }

    interface Consumer3<A, B, C> {
        void accept(A a, B b, C c);
    }

    interface Getter<T> {
        T get();
    }

    interface ValueCallback<T> {
        void onComplete(T value);
    }

    interface WithValue<T> {
        void call(T value);
    }

    /**
     * Each method calls the given callback unless it is null.
     */
    final class Runners {
        private Runners() {
        }

        public void run(Callback callback) {
            if (callback != null) {
                callback.call();
            }
        }

        public <T> void run(WithValue<T> callback, T value) {
            if (callback != null) {
                callback.call(value);
            }
        }

        public <T> void runWith(ValueCallback<T> callback, T value) {
            if (callback != null) {
                callback.onComplete(value);
            }
        }

        public <T> void accept(Consumer<T> consumer, T value) {
            if (consumer != null) {
                consumer.accept(value);
            }
        }

        public <A, B> void accept(Consumer2<A, B> consumer, A a, B b) {
            if (consumer != null) {
                consumer.accept(a, b);
            }
        }
    }
}
