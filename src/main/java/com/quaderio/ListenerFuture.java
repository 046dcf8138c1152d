/*
 * Forwards the outcome of an authorization call to a wrapped listener, and also offers that
 * outcome as a Future<Bundle>. onSuccess or onError stores the outcome and releases a one-count
 * latch before forwarding it. get waits on that latch, then returns the result or throws.
 * Cancelling is not supported: cancel and isCancelled both return false.
 */
package com.quaderio;

import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Passes the result of an authorization call on to a listener, and also holds it for whoever
 * waits on it as a future.
 */
public abstract class ListenerFuture implements SavedStateListener, Future<Bundle> {
    protected final CountDownLatch latch = new CountDownLatch(1);
    protected final SavedStateListener listener;
    private Bundle result;
    private AuthError error;

    protected ListenerFuture(SavedStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        // The bundle is stored before the latch is released, so a thread returning from await sees
        // it. The countdown comes before the listener call, so waiters are not held up while the
        // listener runs.
        result = bundle;
        latch.countDown();
        listener.onSuccess(bundle);
    }

    @Override
    public void onError(AuthError authError) {
        error = authError;
        latch.countDown();
        listener.onError(authError);
    }

    /** The result received, or null when there is none (yet, or an error came instead). */
    protected Bundle getResult() {
        return result;
    }

    @Override
    public Bundle get() throws InterruptedException, ExecutionException {
        latch.await();
        return finish();
    }

    @Override
    public Bundle get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!latch.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return finish();
    }

    private Bundle finish() throws ExecutionException {
        // A stored error wins over the result: get then throws an ExecutionException that wraps
        // the AuthError.
        if (error != null) {
            throw new ExecutionException(error);
        }
        return getResult();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return latch.getCount() == 0;
    }
}
