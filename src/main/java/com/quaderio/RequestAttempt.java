package com.quaderio;

import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** Handles slightly cleaner management of the current request */
public class RequestAttempt{
    private final App app;
    private final OkHttpClient client;
    private final Request request;
    // Lock for accessing the currentCall.
    private final Object lock = new Object();
    private final CachingApiClient.ResponseFilter filter;
    private final long startedAt;

    // Should enforce changes to this using synchronization
    private volatile Call currentCall;
    private final Log log = new Log(RequestAttempt.class);
    private AtomicBoolean cancelled = new AtomicBoolean();
    private AtomicBoolean completed = new AtomicBoolean();

    /**
     * Construction schedules the attempt at once, so there is no separate start call.
     */
    RequestAttempt (final App app, final OkHttpClient client, final Request request, final CachingApiClient.ResponseFilter filter) {
        this.app = Preconditions.c(app);
        this.client = Preconditions.c(client);
        this.request = Preconditions.c(request);
        this.filter = Preconditions.c(filter);
        startedAt = app.getStartedAt();

        log.verboseFormat("Scheduling %s", request);
        app.findManager(TaskExecutor.class).execute(() -> {
            app.getEvents().post(new HttpResourceLoader.HttpStartEvent());
            attempt();
            app.getEvents().post(new HttpResourceLoader.HttpEndEvent());
        });
    }

    /** When it returns, the request is considered complete.
     * IF it returns because cancelled, onSuccess is called, because of a race condition that occurs
     * in the response handling, but the request was cancelled.
     *
     * This consumer should only be called if it has be accepted or cancelled during processing,
     * NOT when rejected. */
    private void attempt(){

        // A cancel that lands before scheduling skips the request with no HTTP events.
        if (cancelled.get()) {
            log.verbose ("Cancelled before request even started");
            return;
        }

        log.verboseFormat("Starting %s", request);
        final AtomicInteger cnt = new AtomicInteger();

        // Blocks this executor thread until the request is accepted or cancelled; rejections and
        // IO errors retry indefinitely.
        app.findManager(ConnectionErrorManager.class).executeWithRetry(false, "HTTP", (onFailure, onSuccess) -> {
            if (cancelled.get()) {
                log.verbose("Cancelled before attempt was made");
                onSuccess.accept(null);
                return;
            }

            // Counts attempts; the log line prints this count even though its label says ms.
            cnt.incrementAndGet();
            log.verboseFormat("Request (%dms) %s [%s]", cnt.get(), request, request.header("X-Request-ID"));
            final long time = app.getStartedAt();
            final Call httpCall = client.newCall(request);

            try {
                //need the try to capture IO exceptions
                synchronized (lock) {
                    // Published under the lock so a cancel can reach the call that is in flight.
                    currentCall = httpCall;
                }

                // try-with-resources closes the response on every path.
                try(Response response = httpCall.execute()) {

                    log.verboseFormat("(%dms) Received %s",
                            app.getStartedAt() - time, response);

                    if (cancelled.get()) {
                        log.verbose("Cancelled before response handled");
                        // This is probably a race condition where a response was
                        // processed before the client had made the call to cancel.
                        onSuccess.accept(null);
                    } else if (filter.accept(response)) {
                        log.verboseFormat("Accepted, totalTime=%dms", app.getStartedAt() - startedAt);
                        onSuccess.accept(null);
                    } else {
                        log.verbose("Rejected");

                        if (!cancelled.get()) {
                            // Waits 3 s before reporting the failure, on top of the manager's
                            // spacing between retries.
                            ThreadUtils.sleep(3000L);
                            onFailure.accept("HTTP FAIL " + request.method() + " " + request.url());
                        } else {
                            log.verbose("Cancelled during rejection");
                            onSuccess.accept(null);
                        }
                    }
                }

            } catch (final IOException e) {
                if (!cancelled.get()) {
                    log.verboseFormat("IOException while executing %s %s", request, e);
                    ThreadUtils.sleep(3000L);
                    // onFailure
                    onFailure.accept("HTTP ERR " + request.method() + " " + request.url());
                } else {
                    log.verbose("Handling cancelled request");
                    onSuccess.accept(null);
                }
            } finally {
                synchronized (lock) {
                    // Cleared so a later cancel cannot target a call that has finished.
                    currentCall = null;
                }
            }
        });
        completed.set(true);
    }
}
