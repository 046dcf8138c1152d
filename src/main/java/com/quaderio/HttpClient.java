/*
 * Posts serialized request objects to a URL on a background executor and turns the reply into a
 * typed response for a ResponseCallback. execute and executeWithHandler both go through send. send
 * fails at once when the network state has no signal; otherwise it submits a task that signs and
 * POSTs the request through HttpUtils and parses the possibly gzipped reply. Transport errors and
 * replies whose status code counts as failure reach onFailure. execute's callback then offers a
 * retry through ConnectionErrorManager, while executeWithHandler passes them straight to onError.
 * The scheduler's network state can also force a failure, a simulated timeout or a
 * connection-error report.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.SerializationException;
import com.quaderio.api.StatusCode;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.net.NetworkState;
import com.quaderio.net.http.APIException;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.net.http.HttpUtils;
import com.quaderio.util.Json;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

public final class HttpClient implements Disposable {
    /**
     * Pool whose b() builds each new Json with the CAMEL_CASE modifier. Each task in send holds
     * one such Json for writing the request and reading the response.
     */
    private final Pool<Json> jsonPool = new Pool() {
        @Override
        protected Object b() {
            return createJson();
        }

        protected Json createJson() {
            return new Json(Json.JsonModifier.CAMEL_CASE);
        }
    };
    private final Log log = new Log("HttpClient", true, true, true);
    private final AbstractExecutorService executor;

    public HttpClient(AbstractExecutorService executor) {
        // A null executor is rejected here, so send can submit without checking.
        if (executor == null) {
            throw new IllegalArgumentException("Executor must not be null");
        }
        this.executor = executor;
    }

    @Override
    public void dispose() {
        // shutdownNow interrupts running tasks and drops queued ones, so callbacks for dropped
        // requests never fire.
        executor.shutdownNow();
    }

    /**
     * Serialize the given POJO and asynchronously execute the request. A successful response is passed to the given
     * callback; on failure a retry is offered, except for track_events and submit_deeplink urls.
     *
     * @param url
     *            The url to post to.
     * @param request
     *            The request POJO.
     * @param <T>
     *            The type of request sent.
     * @param <K>
     *            The type of response expected.
     */
    public <T extends APIRequest<K>, K extends APIResponse> void execute(final T request, final Class<K> responseClass, final String url, final int timeout,
            final Action.Consumer2<T, K> callback) throws SerializationException {
        // Taken once and reused by every retry below, so responseTime on the final response counts
        // from the first attempt, not the latest one.
        final long startTime = System.currentTimeMillis();
        // The network state is captured here for the first attempt. Later retries read the
        // scheduler's current state again.
        final NetworkState networkState = App.getScheduler() != null ? App.getScheduler().getState() : NetworkState.AVAILABLE;
        log.verbose("### execute");

        // One callback instance serves the first attempt and every retry, because the retry passes
        // this same object back into send.
        send(request, responseClass, url, timeout, startTime, networkState, new ResponseCallback<T, K>() {
            //Retry actions.
            private final Set<Action> pendingActions = new HashSet<>();

            @Override
            public void onFailure(final T request, final String errorMessage, final int statusCode) {
                log.verboseFormat("### failed %s", errorMessage);
                // Failures for URLs containing track_events or submit_deeplink stop here: no retry
                // prompt is shown and the caller's callback is not invoked.
                if (!url.contains("track_events") && !url.contains("submit_deeplink")) {
                    // The manager passes an action to this lambda, which keeps it in
                    // pendingActions and resends with the scheduler's current state. Each retry
                    // therefore adds one entry until a successful response runs and clears them
                    // all.
                    App.getManager(ConnectionErrorManager.class).show(true, "WEB " + url, action -> {
                        pendingActions.add(action);
                        send(request, responseClass, url, timeout, startTime,
                                App.getScheduler() != null ? App.getScheduler().getState() : NetworkState.AVAILABLE, this);
                    });
                }
            }

            @Override
            public void onResponse(final T request, final K response) {
                log.verbose("received");
                // A reply whose status code counts as failure takes the same path as a transport
                // failure, so it is also offered a retry.
                if (StatusCode.isFailure(response.statusCode)) {
                    onFailure(request, response.error != null ? response.error : "bad status code", response.statusCode);
                } else {
                    // Removing through the iterator while looping avoids a
                    // ConcurrentModificationException. The pending actions run before the caller's
                    // callback sees the response.
                    for (Iterator<Action> i = pendingActions.iterator(); i.hasNext(); ) {
                        Action action = i.next();
                        Action.Dispatcher.run(action);
                        i.remove();
                    }
                    Action.Dispatcher.accept(callback, request, response);
                }
            }
        });
    }

    /**
     * Like execute but without any retry. Network failures, parse failures and failure statuses
     * all reach onError, and only a good status reaches onSuccess.
     */
    public <T extends APIRequest<K>, K extends APIResponse> void executeWithHandler(final T request, final Class<K> responseClass, final String url, final int timeout,
            final Action.Consumer2<T, K> onSuccess, final Action.Consumer3<T, String, Integer> onError) throws SerializationException {
        send(request, responseClass, url, timeout, System.currentTimeMillis(), App.getScheduler() != null ? App.getScheduler().getState() : NetworkState.AVAILABLE, new ResponseCallback<T, K>() {
            @Override
            public void onFailure(T request, final String errorMessage, final int statusCode) {
                onError.accept(request, errorMessage, statusCode);
            }

            @Override
            public void onResponse(T request, K response) {
                if (StatusCode.isFailure(response.statusCode)) {
                    onFailure(request, response.error != null ? response.error : "bad status code", response.statusCode);
                } else {
                    onSuccess.accept(request, response);
                }
            }
        });
    }

    /**
     * Runs on the executor thread and acts only when ApiClient debugging is on and the URL is not
     * a track-events one. It blocks that thread until the prompt answers; the first prompt
     * callback only releases the semaphore, while the second also sets allow. A false result means
     * onFailure was already called with api_debug_fail and status 6, so the caller must stop.
     */
    private <T extends APIRequest<K>, K extends APIResponse> boolean allowDebugRequest(T request, ResponseCallback<T, K> callback) {
        if (ApiClient.debugEnabled && !ApiClient.isTrackEvents(request.url)) {
            final AtomicBoolean allow = new AtomicBoolean();
            final Semaphore semaphore = new Semaphore(0);
            App.getOs().promptDebug("API Debug", request.url, "fail", "send", () -> semaphore.release(), () -> {
                allow.set(true);
                semaphore.release();
            });
            // The semaphore starts with zero permits, so this waits, ignoring interrupts, until
            // one of the prompt callbacks releases it.
            semaphore.acquireUninterruptibly();
            if (allow.get()) {
                Log.logVerboseFormat("Allowing %s", request.url);
            } else {
                Log.logErrorFormat("Forcing fail of %s", request.url);
                //Trigger the regular error handling
                if (callback != null) {
                    callback.onFailure(request, "api_debug_fail", 6);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * networkState here only decides whether to submit at all; the task reads the scheduler's
     * state again just before sending.
     */
    private <T extends APIRequest<K>, K extends APIResponse> void send(final T request, final Class<K> responseClass, final String url, final int timeout, final long startTime,
            final NetworkState networkState, final ResponseCallback<T, K> callback) {
        // With no signal, the callback runs at once on the calling thread with CONNECTION_FAILED,
        // and nothing is submitted.
        if (!networkState.hasSignal()) {
            callback.onFailure(request, "Connection not available", StatusCode.CONNECTION_FAILED.value);
        } else {
            executor.submit(new Runnable() {
                // The Json is taken when this Runnable is constructed, on the calling thread.
                // Within this one task it serves signing, body writing and response parsing.
                private final Json json = jsonPool.c();

                {
                    json.a((String) null);
                }

                // A new SimpleDateFormat on each call, since that class is not thread-safe.
                // Locale.US and UTC fix the day names, month names and zone whatever the device
                // settings.
                private String formatDate(Date date) {
                    final SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    return sdf.format(date);
                }

                // The signature is the millisecond time zero-padded to 16 digits, followed by a
                // checksum, also padded to 16 digits, over those header bytes plus the serialized
                // body. For time 42 the first half is 0000000000000042. The request is serialized
                // again here, so its fields must not change between this call and the body write.
                private String signature(Date date) throws IOException {
                    final long time = date.getTime();

                    final StringBuffer result = new StringBuffer();

                    final String header = String.format("%016d", time);
                    result.append(header);

                    // Padded timestamp followed by a checksum over the timestamp and the serialized request
                    try (Checksums.ChecksumOutputStream checksum = new Checksums.ChecksumOutputStream()) {
                        checksum.write(header.getBytes("ASCII"));
                        writeBody(checksum);
                        result.append(String.format("%016d", checksum.getChecksum()));
                    }

                    return result.toString();
                }

                // Both the checksum and the real request body are written through this method and
                // NewlineEscapingStream, so both see the same bytes.
                private void writeBody(OutputStream stream) throws IOException {
                    try (OutputStreamWriter writer = new OutputStreamWriter(new NewlineEscapingStream(stream))) {
                        json.a(request, writer);
                    }
                }

                @Override
                public void run() {
                    if (!allowDebugRequest(request, callback)) {
                        return;
                    }

                    try {
                        final HttpTypes.HttpRequest httpRequest = new HttpTypes.HttpRequest("POST");

                        httpRequest.setUrl(url);
                        httpRequest.setTimeout(timeout);
                        // client_info and udid are set before signature(date) runs, so the
                        // checksum covers the same body that is later sent. Setting them after the
                        // signature line would make the two differ.
                        request.client_info = App.getOs() != null ? App.getOs().getClientInfo() : null;
                        request.udid = App.getCredentials() != null ? App.getCredentials().getUdid() : null;
                        httpRequest.setBodyWriter(stream -> writeBody(stream));

                        // One Date feeds both the Date header and the signature, so the two always
                        // agree.
                        final Date date = new Date();
                        httpRequest.setHeader("Accept-Encoding", "gzip");
                        httpRequest.setHeader("Connection", "Keep-Alive");
                        httpRequest.setHeader("Date", formatDate(date));
                        httpRequest.setHeader("User-Agent", "Dance/" + App.getBuildVersion());
                        httpRequest.setHeader("Signature", signature(date));
                        httpRequest.setHeader("X-Request-ID", request.requestId);

                        final CrashReportSink analytics = App.getOs().getAnalytics();
                        // On desktop builds the full request is dumped, logged and passed to
                        // analytics. The allocation record estimates four bytes per character, so
                        // a 250-character dump is recorded as 1000.
                        if (AppConfig.isDesktop) {
                            String body = httpRequest.dump();
                            log.verboseFormat("Request %s\n%s", url, body);
                            Allocations.listener.record("HttpClient#request", body.length() * 4);
                            analytics.logRequest(url, body);
                        }
                        // This local shadows the networkState parameter: it is the state at the
                        // moment of sending, and the FATAL check in the response handler also
                        // reads it.
                        final NetworkState networkState = App.getScheduler() != null ? App.getScheduler().getState() : NetworkState.AVAILABLE;
                        // A timeout state always skips the real request, and a WEAK state skips it
                        // when a draw from 0 to 20 falls below 1. The thread then sleeps two
                        // seconds, analytics records TIMEOUT, and the callback fails with
                        // CONNECTION_FAILED.
                        if (networkState.isTimeout() || (networkState == NetworkState.WEAK && MathUtil.random(0.0F, 20.0F) < 1.0F)) {
                            log.verbose("Simulating timeout in " + timeout);
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                            }
                            log.verbose("Timeout");
                            analytics.logFailure(null, StatusCode.TIMEOUT.value);
                            callback.onFailure(request, "Simulated timeout", StatusCode.CONNECTION_FAILED.value);
                            return;
                        }

                        networkState.awaitRetryDelay();
                        try {
                            HttpUtils.execute(httpRequest, new HttpTypes.HttpListener() {
                                @Override
                                public void failed(Throwable cause) {
                                    try {
                                        String errorMessage = cause != null ? cause.getMessage() : "Failed";
                                        if (AppConfig.isDesktop) {
                                            cause.printStackTrace();
                                        }
                                        trackEvent(url, "http,response,exception", "url", url, "error", errorMessage);
                                        log.error("Request failed; " + errorMessage);
                                        analytics.logFailure(errorMessage, StatusCode.REQUEST_FAILURE.value);
                                        callback.onFailure(request, Strings.connectionFailed + ": " + errorMessage, StatusCode.CONNECTION_FAILED.value);
                                    } finally {
                                        release();
                                    }
                                }

                                @Override
                                public void handleHttpResponse(HttpTypes.HttpResponse httpResponse) {
                                    // endTime is read after this call, so any wait it causes
                                    // counts toward elapsedMs.
                                    if (App.getScheduler() != null) {
                                        App.getScheduler().getState().awaitRetryDelay();
                                    }
                                    final long endTime = System.currentTimeMillis();
                                    try {
                                        final long elapsedMs = endTime - startTime;
                                        final String rawResponse;
                                        {
                                            InputStream stream = httpResponse.getResultAsStream();
                                            // Only a Content-Encoding header listing gzip wraps
                                            // the stream in GZIPInputStream, matching the
                                            // Accept-Encoding header sent; otherwise the body is
                                            // read as is.
                                            final List<String> encoding = httpResponse.getHeaders("Content-Encoding");
                                            if (encoding != null && encoding.contains("gzip")) {
                                                stream = new GZIPInputStream(stream);
                                            }
                                            rawResponse = StreamUtils.copyStreamToString(stream);
                                            Allocations.listener.record("HttpClient#response", rawResponse.length() * 4);
                                        }
                                        log.verboseFormat("Response (%dms) from %s", elapsedMs, url);
                                        log.verbose(rawResponse);
                                        if (rawResponse == null) {
                                            analytics.logFailure(null, StatusCode.TIMEOUT.value);
                                            callback.onFailure(request, "Timed out or cancelled, time=" + elapsedMs + " timeout=" + timeout, StatusCode.CONNECTION_FAILED.value);
                                        } else {
                                            json.a(true);
                                            // Every quoted "class" in the raw text becomes
                                            // "__class" before parsing, keys and string values
                                            // alike, so {"class":"x"} becomes {"__class":"x"}.
                                            final String cleanedResponse = rawResponse.replace("\"class\"", "\"__class\"");
                                            final K response;
                                            {
                                                // Any Content-Type header containing html marks the
                                                // body as not JSON. The response is then a fresh
                                                // instance from the no-arg constructor, and the body
                                                // is never parsed.
                                                boolean isJson = true;
                                                for (String header : httpResponse.getHeaders("Content-Type")) {
                                                    if (header.contains("html")) {
                                                        isJson = false;
                                                        break;
                                                    }
                                                }
                                                if (!isJson) {
                                                    response = responseClass.newInstance();
                                                } else {
                                                    final OrderedMap map;
                                                    try {
                                                        final long start = System.currentTimeMillis();

                                                        map = (OrderedMap) new JsonReader().parse(cleanedResponse);
                                                        log.verboseFormat("Parsing took %dms", System.currentTimeMillis() - start);
                                                        // A reply without status_code gets
                                                        // StatusCode.MISSING. The value is written back into
                                                        // the map, so the map used below always holds one.
                                                        int statusCode = StatusCode.MISSING.value;
                                                        if (map.containsKey("status_code")) {
                                                            statusCode = map.e("status_code");
                                                        }
                                                        map.put("status_code", statusCode);
                                                        final String serverSuccess = map.i("success");
                                                        final String serverError = map.i("error");
                                                        // A server ERROR status or a FATAL network state
                                                        // first resets a FATAL scheduler to AVAILABLE, then
                                                        // passes the URL to ConnectionErrorManager. When
                                                        // that manager exists, handling stops here and the
                                                        // callback is not called; without it, the error is
                                                        // logged and the reply continues down the normal
                                                        // path.
                                                        if (statusCode == StatusCode.ERROR.value || networkState == NetworkState.FATAL) {
                                                            if (networkState == NetworkState.FATAL) {
                                                                App.getScheduler().setState(NetworkState.AVAILABLE);
                                                            }
                                                            final ConnectionErrorManager connectionErrors = App.getManager(ConnectionErrorManager.class);
                                                            try {
                                                                // A reported connection error ends handling of this response
                                                                if (connectionErrors != null) {
                                                                    connectionErrors.report("SC6 " + request.url);
                                                                    return;
                                                                }
                                                                log.error("Total failure, no means of reset");
                                                            } finally {
                                                                // The diagnostic trail goes to the crash sink
                                                                // whether or not the manager exists. Anything it
                                                                // throws is swallowed, so logging cannot replace the
                                                                // outcome above.
                                                                try {
                                                                    final CrashReportSink sink = App.getOs().getAnalytics();
                                                                    sink.log("SC6 CAUGHT");
                                                                    sink.log("ConnectionManager " + (connectionErrors != null ? "ALIVE" : "DEAD"));
                                                                    sink.log("url=" + request.url);
                                                                    sink.log("req=" + httpRequest.dump());
                                                                    sink.log("res=" + cleanedResponse);
                                                                    sink.log(new APIException(request.url, statusCode));
                                                                    sink.logEvent("server_error," + statusCode + "," + request.url, ObjectMap.a(new Object[0]));
                                                                } catch (Throwable t) {
                                                                    //No-op
                                                                }
                                                            }
                                                        }
                                                        // Reached for every parsed JSON reply that was not
                                                        // handed to the manager, with the server's success
                                                        // text, else its error text, and the status code.
                                                        analytics.logFailure(serverSuccess != null ? serverSuccess : serverError, statusCode);
                                                    } catch (Exception e) {
                                                        Log.logVerboseFormat("Exception in HttpClient; " + e.getMessage());
                                                        e.printStackTrace();
                                                        callback.onFailure(request, e.getMessage(), StatusCode.CONNECTION_FAILED.value);
                                                        analytics.logFailure(e.getMessage(), StatusCode.PARSE_FAILURE.value);
                                                        return;
                                                    }
                                                    response = json.a(responseClass, null, map);
                                                    response.map.a(map);
                                                }
                                            }
                                            // elapsedMs counts from startTime, which for execute's
                                            // retries is the first attempt's start.
                                            response.responseTime = elapsedMs;
                                            callback.onResponse(request, response);
                                        }
                                    } catch (Exception e) {
                                        Log.logError("Error reading the socket, " + e.getMessage());
                                        analytics.logFailure(null, StatusCode.REQUEST_FAILURE.value);
                                        trackEvent(url, "http,response,failed,read_error", "url", url, "error", e.getMessage());
                                        callback.onFailure(request, "Exception reading socket", StatusCode.CONNECTION_FAILED.value);
                                    }
                                    release();
                                }

                                private synchronized void release() {
                                    jsonPool.a(json);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            analytics.logFailure(e.getMessage(), StatusCode.REQUEST_FAILURE.value);
                            trackEvent(url, "http,response,connection_error", "url", url, "error", e.getMessage());
                            callback.onFailure(request, e.getMessage(), StatusCode.CONNECTION_FAILED.value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        final CrashReportSink analytics = App.getOs().getAnalytics();
                        analytics.logRequest(url, "[unknown]");
                        analytics.logFailure(e.getMessage(), StatusCode.REQUEST_FAILURE.value);
                        trackEvent(url, "http,response,request_failed", "url", url, "error", e.getMessage());
                        callback.onFailure(request, e.getMessage(), StatusCode.ERROR.value);
                    }
                }
            });
        }
    }

    /**
     * Doesn't track requests to urls ending in track_events.
     */
    private void trackEvent(final String url, final String event, final String... args) {
        // Uses endsWith, so a URL with track_events anywhere but the end is still tracked, whereas
        // execute's retry check uses contains.
        if (!url.endsWith("track_events")) {
            TrackingManager.track(event, args);
        }
    }
}
