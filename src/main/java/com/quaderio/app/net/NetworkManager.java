/*
 * Wraps HTTP calls so callers can fetch and parse a reply synchronously or stream a download into
 * an OutputStream. fetchParsed builds a producer over fetchSync and, when a ConnectionErrorManager
 * is registered, runs it through executeWithRetry. fetchSync reaches HttpUtils through the
 * deprecated request method. fetchSync and download collect the listener's outcome and read it
 * after the call returns.
 */
package com.quaderio.app.net;

import com.quaderio.Action;
import com.quaderio.App;
import com.quaderio.ConnectionErrorManager;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.Event;
import com.quaderio.Preconditions;
import com.quaderio.ObjectUtils;
import com.quaderio.StreamUtils;
import com.quaderio.HttpTypes;
import com.quaderio.net.http.HttpUtils;
import com.quaderio.Disposable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Abstraction layer for network
 */
public class NetworkManager implements Disposable {

    /** The general type of connection */
    public enum NetworkConnection {
        CELLULAR, UNAVAILABLE, WIFI,
    }

    public static class ConnectionInfo extends Event {
        public NetworkConnection connection;
    }

    /** A body and status code */
    public static class Reply {
        public final String body;
        public final int statusCode;

        public Reply(int statusCode, String body) {
            this.statusCode = statusCode;
            this.body = Preconditions.c(body);
        }
    }

    /** Pause doing anything network related for a few seconds */
    public void pauseBriefly() {
        // Sleeps the calling thread for a fixed 3000 ms, so it must not run on a thread that has
        // to stay responsive.
        ThreadUtils.sleep(3000L);
    }

    /** Execute an HTTP request and process the result on the calling thread */
    @Deprecated
    public void request(HttpTypes.HttpRequest request, final HttpTypes.HttpListener listener) {
        HttpUtils.execute(request, listener);
    }

    /** Fetch an HTTP request; block the current thread and parse it into the result type */
    public <T> T fetchParsed(final HttpTypes.HttpRequest request, final Action.Function1<T, Reply> parser) {
        // Default timeout when the request has none
        if (request.d() == 0) {
            // Only a request whose value is 0 gets 10 * 1000 = 10000; any other value is kept as
            // set.
            request.a(10 * 1000);
        }
        // Fetching and parsing share one producer, so a parse failure or a null parser result,
        // rejected by requireNonNull, is handled like a network failure.
        final Action.Producer<T> producer = () -> {
            final Reply reply = fetchSync(request);
            return Objects.requireNonNull(parser.apply(reply));
        };
        final ConnectionErrorManager connectionErrors = App.getManager(ConnectionErrorManager.class);
        if (connectionErrors != null) {
            // With the manager present, any exception from the producer is caught and reported to
            // errors as "NM GET " plus request.e() instead of propagating.
            return connectionErrors.executeWithRetry(true, "NETG", (errors, callback1) -> {
                try {
                    callback1.accept(producer.get());
                } catch (final Exception e) {
                    errors.accept("NM GET " + request.e());
                }
            });
        }
        // Without a ConnectionErrorManager, network, parse and null-result exceptions reach the
        // caller directly.
        return producer.get();
    }

    /** Execute the given request and block until it is completed with its reply */
    public Reply fetchSync(final HttpTypes.HttpRequest request) {
        // success is set only in the response callback and is checked right after request returns,
        // so a reply that arrives later counts as a failure.
        final AtomicBoolean success = new AtomicBoolean();
        final ObjectUtils.Promise<Reply> promise = new ObjectUtils.Promise<>();
        request(request, new HttpTypes.HttpListener() {
            @Override
            public void a(final Throwable t) {
                throw new UnsupportedOperationException(request.e());
            }

            @Override
            public void a(HttpTypes.HttpResponse response) {
                success.set(true);
                promise.set(new Reply(response.d().a(), response.c()));
            }
        });
        // No response callback ran before request returned, so this throws rather than reading an
        // empty promise.
        if (!success.get())
            throw new IllegalStateException();
        return promise.get();
    }

    /** Download the resource and write it into the supplied stream */
    public void download(final HttpTypes.HttpRequest request, final OutputStream out, final Action.Function1<InputStream, InputStream> transform) throws IOException {
        final ObjectUtils.Promise<Throwable> promise = new ObjectUtils.Promise<>();
        HttpUtils.execute(request, new HttpTypes.HttpListener() {

            @Override
            public void a(Throwable t) {
                promise.set(t);
            }

            @Override
            public void a(HttpTypes.HttpResponse response) {
                // A non-200 status goes to the failure callback; for example, 404 stores
                // IOException("statusCode=404"), which is then wrapped by the IOException thrown
                // below.
                if (response.d().a() != 200) {
                    a(new IOException("statusCode=" + response.d().a()));
                    return;
                }
                // Try-with-resources closes the response stream and the transformed stream but
                // leaves out open for the caller; copy errors are stored, not thrown.
                try (final InputStream stream = response.b();
                     final InputStream in = transform.apply(stream)) {
                    StreamUtils.copyStream(in, out);
                } catch (final IOException e) {
                    promise.set(e);
                    return;
                }
                promise.set(null);
            }
        });
        // A null value marks success; any stored throwable becomes the cause of one IOException,
        // whether the status, the transport or the copy failed.
        if (promise.get() != null)
            throw new IOException(promise.get());
    }

    public NetworkConnection getConnectionType() {
        return null;
    }

    @Override
    public void dispose() {

    }
}
