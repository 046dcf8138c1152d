/*
 * Sends API requests through a per-client HTTP queue and routes each result to a listener, the app
 * event bus and analytics. Every public send overload ends in sendRequest with runOnMainThread set
 * to true. sendRequest prefixes the configured server base URL and this client's apiPath.
 * dispatchRequest then stamps the client version and locale on the request and queues it. For
 * ordinary URLs the queued callback picks success, bad-udid handling or failure, posts an
 * ApiReceivedEvent and calls onFinished; track_events requests go straight to the listener through
 * two adapters. The static paused flag and the request id counter are shared by all instances.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.OrderedMap;
import com.quaderio.api.ServerSlideUp;
import com.quaderio.api.StatusCode;
import com.quaderio.app.AppUtils;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

import java.lang.reflect.ParameterizedType;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ApiClient {
    public static boolean debugEnabled;

    /**
     * While true, responses for ordinary requests skip status handling, events and analytics, and
     * the listener only gets onFinished; a forced update still shows the update prompt.
     */
    public static boolean paused;

    /**
     * Exact string match, so only a url of exactly "track_events" takes the direct-handler path in
     * dispatchRequest; any prefix, suffix or query string sends it down the ordinary path.
     */
    public static boolean isTrackEvents(String url) {
        return url.equals("track_events");
    }

    /**
     * Pairs a response handler with a no-argument done handler; CallbackAdapter maps a response to
     * onResponse and a failure to onDone.
     */
    public interface CompletableResponseCallback<T extends APIResponse> extends DoneCallback, ResponseCallback<T> {
    }

    public interface DoneCallback {
        public void onDone();
    }

    /** Told of a request's response as a success, and of any failure. */
    public interface Callback<T extends APIResponse> extends CompletableResponseCallback<T> {
        public void onSuccess(T response);

        public void onFailure();

        /**
         * The two defaults bridge the generic names to this interface's own, so an implementer
         * writes only onSuccess and onFailure: onResponse goes to onSuccess, onDone goes to
         * onFailure.
         */
        @Override
        default void onResponse(T response) {
            onSuccess(response);
        }

        @Override
        default void onDone() {
            onFailure();
        }
    }

    public interface ResponseCallback<T extends APIResponse> {
        public void onResponse(T response);
    }

    /**
     * Wraps a delegate so that both response and failure are re-posted to the main thread, and
     * dropped unless actor.M() returns true when the posted runnable runs; both constructor
     * arguments go through checkNotNull.
     */
    public static class ActorBoundListener<T extends APIRequest<K>, K extends APIResponse> implements ResponseListener<T, K> {
        private final Actor actor;
        private final ResponseListener delegate;

        public ActorBoundListener(Actor actor, final ResponseListener delegate) {
            this.actor = Preconditions.checkNotNull(actor);
            this.delegate = Preconditions.checkNotNull(delegate);
        }

        @Override
        public void onResponse(final T request, final K response) {
            // The M() check is made inside the posted runnable, so it reflects the actor's state
            // when the main thread runs it, not when the response arrived.
            ThreadUtils.runOnMainThread(() -> {
                if (ActorBoundListener.this.actor.M()) {
                    delegate.onResponse(request, response);
                }
            });
        }

        @Override
        public void onFailure(final T request, final String serverError, final int code) {
            ThreadUtils.runOnMainThread(() -> {
                if (ActorBoundListener.this.actor.M()) {
                    delegate.onFailure(request, serverError, code);
                }
            });
        }

        /**
         * onFinished is not passed on to the delegate, so a wrapped listener never sees it.
         */
        @Override
        public void onFinished() {
        }
    }

    /**
     * Posted by dispatchRequest for every ordinary response that is neither a success nor handled
     * as a bad udid; the private constructor keeps creation inside ApiClient.
     */
    public static class ApiErrorEvent extends Event {
        public final APIRequest<?> request;
        public final String error;
        public final int statusCode;
        public final ServerSlideUp slideup;

        private ApiErrorEvent(final APIRequest<?> request, final String error, final int statusCode, final ServerSlideUp slideup) {
            this.request = request;
            this.error = error;
            this.statusCode = statusCode;
            this.slideup = slideup;
        }

    }

    /**
     * Posted after every ordinary response that is handled, whether success, bad udid or failure;
     * url is copied from the request when the event is built.
     */
    public static class ApiReceivedEvent extends Event {
        public final String url;
        public final OrderedMap<String, Object> responseMap;
        public final APIResponse response;
        public final APIRequest<?> request;

        public ApiReceivedEvent(APIRequest<?> request, OrderedMap<String, Object> responseMap, APIResponse response) {
            this.url = request.url;
            this.responseMap = responseMap;
            this.response = response;
            this.request = request;
        }

        @Override
        public String toString() {
            return "<APIReceived " + this.url + " >";
        }
    }

    /**
     * Tolerates a null callback, in which case results are dropped. On failure the error text and
     * status code are discarded and only onDone is called.
     */
    public static class CallbackAdapter<L extends APIRequest<K>, K extends APIResponse, T extends CompletableResponseCallback<K>> implements ResponseListener<L, K> {
        private final CompletableResponseCallback<K> callback;

        public CallbackAdapter(CompletableResponseCallback<K> func) {
            this.callback = func;
        }

        @Override
        public void onResponse(final L request, final K response) {
            if (callback != null) {
                callback.onResponse(response);
            }
        }

        @Override
        public void onFailure(final L request, final String serverError, final int code) {
            if (callback != null) {
                callback.onDone();
            }
        }

        @Override
        public void onFinished() {
        }
    }

    /**
     * Adds onFinished to the request-and-response callbacks; for ordinary requests dispatchRequest
     * calls it after onResponse or onFailure and after the ApiReceivedEvent is posted.
     */
    public interface ResponseListener<T extends APIRequest<K>, K extends APIResponse> extends com.quaderio.ResponseCallback<T, K> {
        public void onFinished();
    }

    /**
     * A {@link ResponseListener} under another name
     */
    public interface ApiListener<T extends APIRequest<K>, K extends APIResponse> extends ResponseListener<T, K> {
    }

    /**
     * Used by sendWithCallback to find the retry prompt; when it is null that method throws
     * UnsupportedOperationException.
     */
    private final App client;
    private final String apiPath;
    private final int timeoutSeconds;
    /**
     * Each client builds its own executor and HttpClient in the constructor, and copy() builds
     * fresh ones as well.
     */
    private final AbstractExecutorService executor;
    private final HttpClient requestQueue;

    private static final AtomicInteger instanceCounter = new AtomicInteger(1);
    /**
     * Static, so ids increase across every ApiClient instance.
     */
    private static AtomicLong requestIdCounter = new AtomicLong(0);

    /**
     * addAndGet returns the incremented value, so the first id handed out is 1, then 2, and so on.
     */
    private static long nextRequestId() {
        return requestIdCounter.addAndGet(1);
    }

    @Deprecated // Prefer the constructor that takes an App.
    public ApiClient(String apiPath, int timeoutSeconds) {
        this(App.getInstance(), apiPath, timeoutSeconds);
    }

    /**
     * timeoutSeconds of 0 is accepted; any negative value, for example -1, throws
     * IllegalArgumentException before any executor is created.
     */
    public ApiClient(App test, String apiPath, int timeoutSeconds) {
        super();
        this.client = test;
        this.apiPath = Preconditions.checkNotNull(apiPath);
        if (0 > timeoutSeconds)
            throw new IllegalArgumentException("timeout must be  >= 0");
        this.timeoutSeconds = timeoutSeconds;
        executor = new AudioExecutor(
                AppUtils.acquireWakeLock(),
                0, 1,
                5l, TimeUnit.SECONDS,
                AudioExecutor.DEFAULT_QUEUE);
        requestQueue = new HttpClient(executor);
    }

    /**
     * Keeps the same App, path and timeout but gets a new executor and queue, so its requests do
     * not wait behind the original client's.
     */
    public ApiClient copy() {
        return new ApiClient(client, apiPath, timeoutSeconds);
    }

    /**
     * No listener is given, so the result only reaches the event bus and analytics.
     */
    public <T extends APIRequest<APIResponse>> long send(T request) {
        return send(request, APIResponse.class, null);
    }

    @Deprecated
    public <K extends APIResponse, T extends APIRequest<K>> long send(final T request, final Class<K> responseClass) {
        return send(request, responseClass, null);
    }

    /**
     * The main entry point; results are delivered on the main thread because true is passed to
     * sendRequest.
     */
    public <T extends APIRequest<K>, K extends APIResponse> long send(final T request, final Class<K> responseClass, final ResponseListener<T, K> listener) {
        return sendRequest(true, request, responseClass, listener);
    }

    @Deprecated
    public <T extends APIRequest<K>, K extends APIResponse> void sendWithCallback(final T request, final com.quaderio.Callback.Consumer2<T, K> callback) {
        // The response class is read reflectively from the first type argument of the request
        // class's direct generic superclass. The request's class must therefore extend a
        // parameterized type directly; a raw superclass makes the ParameterizedType cast throw
        // ClassCastException.
        if (client != null) {
            @SuppressWarnings("unchecked")
            Class<K> clazz = (Class<K>) ((ParameterizedType) request.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            ResponseListener<T, K> listener = new ResponseListener<T, K>() {
                @Override
                public void onFinished() {
                }

                @Override
                public void onResponse(T request, K response) {
                    com.quaderio.Callback.Dispatcher.accept(callback, request, response);
                }

                @Override
                public void onFailure(T request, String serverError, int code) {
                    // On failure the retry prompt is given a runnable that resends the same
                    // request with the same callback, so each further failure can prompt again.
                    client.findManager(RetryPrompt.class).present(() -> sendWithCallback(request, callback));
                }
            };
            send(request, clazz, listener);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Deprecated
    private <T extends APIRequest<K>, K extends APIResponse> long sendRequest(boolean runOnMainThread, T request, Class<K> responseClass, ResponseListener<T, K> listener) {
        // The full URL is base URL + apiPath + "/" + request.url; with apiPath "api" and url
        // "login" the request goes to the base URL followed by "api/login".
        String basePath = App.getConfig().getDefaultServer().getBaseUrl();
        return dispatchRequest(basePath + apiPath + "/", runOnMainThread, request, responseClass, listener);
    }

    private <T extends APIRequest<K>, K extends APIResponse> long dispatchRequest(String basePath, final boolean runOnMainThread, T request, final Class<K> responseClass, final ResponseListener<T, K> listener) {
        // Both fields are set on the request object before either path queues it, so they travel
        // with ordinary and track_events requests alike.
        request.client_version = App.getBuildVersion();
        request.locale = Locale2.getLanguage();
        // track_events requests emit neither the "api,start" nor the "api,end" analytics event.
        if (!isTrackEvents(request.url)) {
            Analytics.track("api,start",
                    "url", request.url);
            requestQueue.execute(request, responseClass, basePath + request.url, this.timeoutSeconds, new com.quaderio.Callback.Consumer2<T, K>() {
                // Runs the handler on the main thread when requested; otherwise it runs on
                // whatever thread the queue calls back on.
                private void runSafely(Runnable r) {
                    if (runOnMainThread) {
                        ThreadUtils.runOnMainThread(r);
                    } else {
                        r.run();
                    }
                }

                @Override
                public void accept(T request, K response) {
                    runSafely(() -> {
                        // When an update is forced the listener gets no callback at all; while
                        // paused it only gets onFinished.
                        if (!paused && !response.forceUpdate) {
                            // processing_time measures only the local handling from here to the
                            // end event; response_time is taken from the response itself.
                            long processingStart = System.currentTimeMillis();
                            // The response is attached before any listener call, so listeners and
                            // event subscribers can read it from the request.
                            request.response = response;
                            // Only a status equal to StatusCode.SUCCESS.value counts as success;
                            // every other code falls through to the bad-udid check or the failure
                            // branch.
                            if (response.statusCode == StatusCode.SUCCESS.value) {
                                if (listener != null) {
                                    listener.onResponse(request, response);
                                }
                            } else if (!request.ignoreBadUdid && response.statusCode == StatusCode.BAD_UDID.value && AppUtils.hasUserProfile()) {
                                PopupReadiness.onBadUdid();
                            } else {
                                // The error info, with the raw response map as details, is stored
                                // on the request before onFailure runs, so the listener can
                                // inspect it.
                                request.error = new APIRequest.ErrorInfo(response.error, response.slideup, response.statusCode);
                                request.error.details = response.map;
                                if (listener != null) {
                                    listener.onFailure(request, response.error, response.statusCode);
                                }
                                App.getEventBus().post(new ApiErrorEvent(request, response.error, response.statusCode, response.slideup));
                            }
                            // The fixed order is onResponse or onFailure, then ApiReceivedEvent,
                            // then onFinished, then the "api,end" analytics event.
                            App.getEventBus().post(new ApiClient.ApiReceivedEvent(request, response.map, response));
                            if (listener != null) {
                                listener.onFinished();
                            }
                            Analytics.track("api,end",
                                    "url", request.url,
                                    "response_time", String.valueOf(response.responseTime),
                                    "processing_time", String.valueOf(System.currentTimeMillis() - processingStart));
                        } else if (response.forceUpdate) {
                            // An update is forced: show the update prompt instead of handling the response
                            ThreadUtils.runOnMainThread(() -> AppUtils.showUpdateRequired());
                        } else if (listener != null) {
                            listener.onFinished();
                        }
                    });
                }
            });
        } else {
            // track_events requests skip the usual handling and pass results straight to the listener
            requestQueue.executeWithHandler(request, responseClass, basePath + request.url, this.timeoutSeconds, ApiResponseAdapter.of(listener), ApiErrorAdapter.of(listener));
        }
        // The id comes from the shared counter after queuing and is not attached to the request.
        return nextRequestId();
    }

}
