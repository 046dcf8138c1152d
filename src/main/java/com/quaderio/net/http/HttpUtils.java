/*
 * Performs blocking HTTP GET and POST calls over HttpURLConnection. execute checks its arguments
 * and calls doRequest. doRequest sets a fixed User-Agent, lets the registered interceptors edit
 * the request, builds the URL and connection, writes a POST body, connects, and hands a 200 or 206
 * response to the listener while the connection is still open. Redirects with a Location header
 * are followed by recursion, other codes become HttpException, and IOExceptions reach
 * listener.failed. pipeToStream builds on this to copy a response body into a stream and report
 * whether it succeeded.
 */
package com.quaderio.net.http;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.AppConfig;
import com.quaderio.CertificatePinner;
import com.badlogic.gdx.Gdx;
import com.quaderio.HttpTypes;
import com.quaderio.StreamUtils;
import com.quaderio.Throwables;
import com.quaderio.UrlConnectionHttp;
import com.quaderio.app.AppUtils;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

public class HttpUtils {
    private static final Log log = new Log(HttpUtils.class, true, true, true);
    private static final Set<String> loggedUrls = new HashSet<>();
    /**
     * The keys are weak, so an interceptor stays registered only while something else holds a
     * reference to it. doRequest synchronizes on this set while reading it.
     */
    private static final Set<RequestInterceptor> interceptors = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Desktop builds start with this on. While it is on, doRequest adds every request URL to
     * loggedUrls.
     */
    private static boolean debugLogging = AppConfig.isDesktop;

    public static class HttpException extends IOException {
        public final int responseCode;

        public HttpException(int responseCode, String message) {
            super(message);
            this.responseCode = responseCode;
        }
    }

    public interface RequestInterceptor {
        void intercept(HttpTypes.HttpRequest request);
    }

    public interface ResponseCallback {
        void onSuccess(String str);

        void onFailure();
    }

    /**
     * Carries one callback's outcome to the thread waiting in pipeToStream. The semaphore starts
     * with no permits, so acquire waits until a callback releases one.
     */
    static final class PipeResult {
        private volatile boolean success;
        private final Semaphore done;

        private PipeResult() {
            this.done = new Semaphore(0);
        }
    }

    public static boolean pipeToStream(HttpTypes.HttpRequest request, OutputStream out, final StreamUtils.ProgressListener contentFilter) {
        final PipeResult result = new PipeResult();
        execute(request, new HttpTypes.HttpListener() {
            @Override
            public void handleHttpResponse(HttpTypes.HttpResponse response) {
                // Only 200 and partial-content 206 are copied. Any other status reports failure
                // without reading the body.
                if (response.getStatus().getStatusCode() != 200 && response.getStatus().getStatusCode() != 206) {
                    HttpUtils.log.verboseFormat("handleHttpResponse statusCode=%d", Integer.valueOf(response.getStatus().getStatusCode()));
                    result.success = false;
                    result.done.release();
                    return;
                }
                InputStream src = response.getResultAsStream();
                try {
                    // contentFilter first receives the content length, then reads the body through
                    // a ProgressInputStream. If its wrap returns a stream, that stream is read
                    // instead, and null keeps the progress stream.
                    contentFilter.onStart(response.getContentLength());
                    InputStream partialContentStream = new StreamUtils.ProgressInputStream(src, contentFilter);
                    InputStream filteredStream = contentFilter.wrap(partialContentStream);
                    if (filteredStream != null) {
                        partialContentStream = filteredStream;
                    }
                    // Copies with a 32768-byte buffer. out is not closed here, so the caller owns
                    // it. Any exception during the copy is reported and becomes a false result.
                    StreamUtils.copyStream(partialContentStream, out, 32768);
                    partialContentStream.close();
                    contentFilter.onComplete();
                    result.success = true;
                    result.done.release();
                } catch (Exception e) {
                    Throwables.report(e);
                    result.success = false;
                    result.done.release();
                }
            }

            @Override
            public void failed(Throwable error) {
                HttpUtils.log.verboseFormat("pipeToStream failed, t=%s", error.getMessage());
                result.success = false;
                result.done.release();
            }
        });
        // Waits until one of the two callbacks has released the semaphore.
        result.done.acquireUninterruptibly();
        return result.success;
    }

    /**
     * Guarded by the two map.a checks, the result of map.j("__class") is passed to map.a under
     * "class".
     */
    public static void renameClassKeys(GdxMap<String, Object> map) {
        if (map.a("__class") && !map.a("class")) {
            map.a("class", map.j("__class"));
        }
        // Recurses into every entry.b that is a GdxMap, and into each GdxMap element of an Array
        // entry.b, so nested maps at any depth go through the same step. Other values are skipped.
        for (ObjectMap.b<String, Object> entry : map.d()) {
            if (entry.b instanceof GdxMap) {
                renameClassKeys((GdxMap) entry.b);
            } else if (entry.b instanceof Array) {
                for (Object o : (Array) entry.b) {
                    if (o instanceof GdxMap) {
                        renameClassKeys((GdxMap) o);
                    }
                }
            }
        }
    }

    public static void execute(HttpTypes.HttpRequest request, HttpTypes.HttpListener listener) {
        if (request == null) {
            throw new IllegalArgumentException("Request must not be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Listener must not be null");
        }
        // IOExceptions from doRequest, including wrapped connect errors, go to listener.failed
        // unless the app is terminating, in which case they are only logged. Unchecked exceptions
        // reach the caller, such as the IllegalStateException for a redirect without Location or
        // the IllegalArgumentException for an unknown method.
        try {
            doRequest(request, listener);
        } catch (IOException e) {
            if (Gdx.terminating) {
                Gdx.app.log("HttpUtils", "Terminating");
            } else {
                listener.failed(e);
            }
        }
    }

    private static void doRequest(final HttpTypes.HttpRequest request, HttpTypes.HttpListener listener) throws IOException {
        final int timeout = request.getTimeout();
        // A zero timeout is logged as a non-fatal error carrying the URL. openConnection then
        // falls back to 10000 ms for connect and read, and no Android watchdog starts.
        if (timeout == 0) {
            AppUtils.logNonFatal(new UnsupportedOperationException(request.getUrl()));
        }
        // Set on every request, replacing any User-Agent the caller set. Interceptors run after
        // this and can still change it.
        request.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/60.0.3112.113 Safari/537.36");
        final AtomicBoolean finished = new AtomicBoolean();
        synchronized (interceptors) {
            if (AppConfig.isDesktop) {
                log.verboseFormat("HTTP GET %s", request.getUrl());
            }
            // Iterates over a copy, so changes to the set during the loop do not disturb the
            // iteration.
            for (RequestInterceptor requestInterceptor : new HashSet<>(interceptors)) {
                requestInterceptor.intercept(request);
            }
        }
        HttpURLConnection connection = null;
        try {
            URL url = buildUrl(request);
            if (debugLogging) {
                loggedUrls.add(url.toString());
            }
            connection = openConnection(url, request);
            writeBody(connection, request);
            // Runs only on Android and only for a positive timeout. The watchdog locks on url, the
            // same lock held around handleHttpResponse below, so it cannot disconnect while the
            // listener is reading the response.
            if (timeout > 0 && Gdx.app != null && Gdx.app.getType() == Application.ApplicationType.Android) {
                final HttpURLConnection timedConnection = connection;
                // Drops the connection if the request has not finished when the timeout elapses.
                Thread t = new Thread(() -> {
                    try {
                        ThreadUtils.sleep(timeout);
                        synchronized (url) {
                            if (!finished.get()) {
                                timedConnection.disconnect();
                            }
                        }
                    } catch (Throwable th) {
                    }
                });
                // Minimum priority and daemon status mean the watchdog never keeps the process
                // alive. Any error inside it is ignored.
                t.setPriority(1);
                t.setName("Http Timeout");
                t.setDaemon(true);
                t.start();
            }
            try {
                // Connect failures of any kind become IOException, so execute routes them to
                // listener.failed.
                connection.connect();
            } catch (Exception e2) {
                throw new IOException(e2);
            }
            int responseCode;
            try {
                // A NullPointerException from getResponseCode is also turned into an IOException.
                responseCode = connection.getResponseCode();
            } catch (NullPointerException e) {
                throw new IOException(e);
            }
            if (responseCode != 200 && responseCode != 206) {
                switch (responseCode) {
                    // openConnection turns on setFollowRedirects, so HttpURLConnection already
                    // follows redirects that keep the protocol. These codes still arrive for
                    // redirects it does not follow, such as between http and https.
                    case 301:
                    case 302:
                    case 303:
                        String location = connection.getHeaderField("Location");
                        if (location != null) {
                            // The follow-up request carries only the method, timeout and new URL,
                            // so the original content and headers are not copied over. The nested
                            // call delivers its response to the same listener.
                            HttpTypes.HttpRequest redirectRequest = new HttpTypes.HttpRequest(request.getMethod());
                            redirectRequest.setTimeout(timeout);
                            redirectRequest.setUrl(location);
                            doRequest(redirectRequest, listener);
                            connection.disconnect();
                            finished.set(true);
                            return;
                        }
                        // Also thrown for 301 and 303. Because it is unchecked, it escapes
                        // execute's IOException handler.
                        throw new IllegalStateException("Response 302 without a Location");
                    default:
                        if (responseCode == 403) {
                            AppUtils.logNonFatal(new IOException("403 " + url.toString()));
                        }
                        // For example, a 500 with the message "Internal Server Error" gives "Bad
                        // response code [500] Internal Server Error " followed by the URL.
                        throw new HttpException(responseCode, "Bad response code [" + responseCode + "] " + connection.getResponseMessage() + " " + url);
                }
            }
            UrlConnectionHttp.Response httpResponse = new UrlConnectionHttp.Response(connection);
            // finished is set inside the url lock before the listener runs, so the watchdog can no
            // longer disconnect once handling starts. The connection is closed only after
            // handleHttpResponse returns, so the listener must read the body within that call.
            synchronized (url) {
                finished.set(true);
                listener.handleHttpResponse(httpResponse);
            }
            connection.disconnect();
            finished.set(true);
        } catch (Throwable th) {
            // On any failure the connection is closed and finished is set, so a pending watchdog
            // does nothing. The original throwable is then rethrown.
            if (connection != null) {
                connection.disconnect();
            }
            finished.set(true);
            throw th;
        }
    }

    private static HttpURLConnection openConnection(URL url, HttpTypes.HttpRequest request) throws IOException {
        String method = request.getMethod();
        // This setting is static and applies to every HttpURLConnection in the process.
        HttpURLConnection.setFollowRedirects(true);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        CertificatePinner.applyPinning(connection);
        // Only POST opens an output stream for a body. GET sends its content in the query instead.
        connection.setDoOutput(method.equalsIgnoreCase("POST"));
        connection.setDoInput(true);
        connection.setRequestMethod(method);
        int timeout = request.getTimeout();
        if (timeout == 0) {
            timeout = 10000;
        }
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        // Defaults are set first, and request headers are added afterwards with
        // addRequestProperty. A header with the same name therefore adds a second value instead of
        // replacing the default.
        connection.setRequestProperty("Accept-Charset", "utf-8");
        connection.setRequestProperty("Content-Type", "application/json");
        Map<String, String> headers = request.getHeaders();
        for (String str : headers.keySet()) {
            connection.addRequestProperty(str, headers.get(str));
        }
        return connection;
    }

    private static URL buildUrl(HttpTypes.HttpRequest request) throws IOException {
        String method = request.getMethod();
        String url = request.getUrl();
        if (method.equalsIgnoreCase("GET")) {
            String query = request.getContent();
            if (query == null || "".equals(query)) {
                query = "";
            } else {
                query = "?" + query;
            }
            return new URL(url + query);
        } else if (method.equalsIgnoreCase("POST")) {
            return new URL(url);
        } else {
            throw new IllegalArgumentException("Unkown method, " + method);
        }
    }

    private static void writeBody(HttpURLConnection connection, HttpTypes.HttpRequest request) throws IOException {
        if (request.getMethod().equalsIgnoreCase("POST")) {
            // try-with-resources closes the stream once writeContent returns. getOutputStream also
            // connects, before the explicit connect in doRequest.
            try (OutputStream os = connection.getOutputStream()) {
                request.writeContent(os);
            }
        }
    }
}
