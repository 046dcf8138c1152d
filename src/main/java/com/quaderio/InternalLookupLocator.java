/*
 * Loads indexed resources by requesting prefix plus path from the DownloadEvents manager and
 * reading what its callback recorded. A delivered provider is returned as is. On error, a dialog
 * offers a retry, and the callback blocks until the user takes it. When no provider was delivered
 * but the request counts as found, a FileResourceProvider over Gdx.d.d(prefix + path) is returned
 * instead.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.resources.ResourceManager;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

public class InternalLookupLocator extends LookupResourceLocator {
    public InternalLookupLocator(AbstractResourceProvider index, String prefix) {
        super(index, prefix);
    }

    @Override
    public ResourceManager.ResourceLocationFilter getFilter() {
        return ResourceManager.ResourceLocationFilter.INTERNAL;
    }

    /**
     * Mutable box that lets the anonymous callback hand its provider back, since captured locals
     * must be effectively final.
     */
    static class ProviderHolder {
        private AbstractResourceProvider provider;

        private ProviderHolder() {
        }
    }


    @Override
    protected AbstractResourceProvider loadResource(String prefix, String path) {
        // found is read right after getFile returns, so only a callback that ran before that
        // return counts. Anything else ends in the RuntimeException below.
        final AtomicBoolean found = new AtomicBoolean(false);
        final ProviderHolder holder = new ProviderHolder();
        App.getManager(DownloadEvents.class).getFile(prefix + path, false, new DownloadEvents.FileCallback() {
            private volatile boolean retry;
            // Starts with zero permits, so acquireUninterruptibly waits until the dialog's retry
            // action releases one.
            private volatile Semaphore retryGate = new Semaphore(0);

            @Override
            public void onComplete(AbstractResourceProvider provider) {
                holder.provider = provider;
                found.set(true);
            }

            @Override
            public void onError() {
                Log.logTrace("InternalLookupLocator#onFailed");
                // The dialog is shown on the main thread while this callback waits. Only the retry
                // action is wired, and it sets retry before releasing the gate, so the flag is
                // visible once acquire returns.
                ThreadUtils.runOnMainThread(() -> App.getOs().showDialog(Strings.downloadFailedTitle, Strings.downloadFailedMessage, null, Strings.retry, null, () -> {
                    Log.logTrace("User opted to retry");
                    retry = true;
                    retryGate.release();
                }));

                // Block until the user answered the dialog
                retryGate.acquireUninterruptibly();
                if (retry) {
                    // The recursive load's result is not stored in holder, so after a retry
                    // holder.provider stays null and the file fallback below supplies the return
                    // value.
                    loadResource(prefix, path);
                    found.set(true);
                }
            }
        });

        if (!found.get())
            throw new RuntimeException("Invalid, failure path=" + path);

        // Fall back to the file itself when no resource provider was delivered
        if (holder.provider == null)
            return new FileResourceProvider(Gdx.d.d(prefix + path), prefix + path);
        return holder.provider;
    }
}
