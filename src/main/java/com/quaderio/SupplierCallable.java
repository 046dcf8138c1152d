/*
 * Wraps a Task.Producer as a Callable that returns whatever get yields on each call. The private
 * constructor leaves create as the only way to build one.
 */
package com.quaderio;

import java.util.concurrent.Callable;

public final class SupplierCallable implements Callable<Object> {
    private final Task.Producer source;

    private SupplierCallable(Task.Producer source) {
        this.source = source;
    }

    public static Callable<Object> create(Task.Producer source) {
        return new SupplierCallable(source);
    }

    @Override
    public Object call() {
        // The value is fetched again on every call, never cached.
        return source.get();
    }
}
