// Stand-in for Play services tasks (com.google.android.gms.tasks): a finished call whose listeners run on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.quaderio.AsyncResult;
import com.quaderio.CompleteListener;

public class Task<T> implements AsyncResult<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<T>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<T>(null, exception);
    }

    @Override
    public boolean isSuccessful() {
        return exception == null;
    }

    @Override
    public T getResult() {
        if (exception != null) {
            // A failed task throws IllegalStateException here, while Play services throws
            // RuntimeExecutionException wrapping the failure.
            throw new IllegalStateException(exception);
        }
        return result;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    public Task<T> addCompleteListener(final CompleteListener<T> listener) {
        post(() -> listener.onComplete(this));
        return this;
    }

    /** Adds a success listener. */
    public Task<T> addOnSuccessListener(Activity activity, final OnSuccessListener<T> listener) {
        // The activity is ignored here, whereas Play services drops an activity-scoped listener
        // once that activity stops.
        if (isSuccessful()) {
            post(() -> listener.onSuccess(result));
        }
        return this;
    }

    /** Adds a failure listener. */
    public Task<T> addOnFailureListener(Activity activity, final OnFailureListener listener) {
        if (!isSuccessful()) {
            post(() -> listener.onFailure(exception));
        }
        return this;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
