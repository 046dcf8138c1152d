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

    interface Consumer<T> extends Action.Consumer1<T> {
    }

    interface Consumer1<T> extends Consumer<T> {
    }

    interface Consumer2<A, B> extends Action.Consumer2<A, B> {
    }

    interface Consumer3<A, B, C> extends Action.Consumer3<A, B, C> {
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
            Action.Functions.accept(consumer, value);
        }

        public <A, B> void accept(Consumer2<A, B> consumer, A a, B b) {
            Action.Functions.accept(consumer, a, b);
        }
    }
}
