package com.quaderio.app.net;

import com.quaderio.ciq;
import com.quaderio.cjn;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.dno;
import com.quaderio.jny;
import com.quaderio.jpo;
import com.quaderio.net.http.HttpUtils;
import com.quaderio.ss;
import com.quaderio.su;
import com.quaderio.tu;
import com.quaderio.yt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Abstraction layer for network
 */
public class NetworkManager implements yt {

    /** The general type of connection */
    public enum NetworkConnection {
        CELLULAR, UNAVAILABLE, WIFI,
    }

    public static class ConnectionInfo extends dno {
        public NetworkConnection connection;
    }

    /** A body and status code */
    public static class Reply {
        public final String body;
        public final int statusCode;

        public Reply(int statusCode, String body) {
            this.statusCode = statusCode;
            this.body = jny.c(body);
        }
    }

    /** Pause doing anything network related for a few seconds */
    public void pauseBriefly() {
        ThreadUtils.sleep(3000L);
    }

    /** Execute an HTTP request and process the result on the calling thread */
    @Deprecated
    public void request(ss.a request, final ss.c listener) {
        HttpUtils.execute(request, listener);
    }

    /** Fetch an HTTP request; block the current thread and parse it into the result type */
    public <T> T fetchParsed(final ss.a request, final jpo.d<T, Reply> parser) {
        // Default timeout when the request has none
        if (request.d() == 0) {
            request.a(10 * 1000);
        }
        // Deferred so the fetch and parse can run once directly or be retried through the
        // connection error handler.
        final jpo.c<T> producer = () -> {
            final Reply reply = fetchSync(request);
            // A null parse result is turned into an exception, which the handler below reports as
            // a failed fetch.
            return Objects.requireNonNull(parser.apply(reply));
        };
        final ciq connectionErrors = cjn.getManager(ciq.class);
        if (connectionErrors != null) {
            // When a connection error manager exists, any exception from fetching or parsing is
            // reported with the request's e() value instead of being thrown here.
            return connectionErrors.a(true, "NETG", (errors, callback1) -> {
                try {
                    callback1.a(producer.get());
                } catch (final Exception e) {
                    errors.a("NM GET " + request.e());
                }
            });
        }
        return producer.get();
    }

    /** Execute the given request and block until it is completed with its reply */
    public Reply fetchSync(final ss.a request) {
        // Set only by the success callback; the check below assumes request ran the callback
        // before returning, as it does on the calling thread.
        final AtomicBoolean success = new AtomicBoolean();
        final tu.a<Reply> promise = new tu.a<>();
        request(request, new ss.c() {
            @Override
            public void a(final Throwable t) {
                // A transport failure is thrown out of the callback rather than stored in the
                // promise.
                throw new UnsupportedOperationException(request.e());
            }

            @Override
            public void a(ss.b response) {
                success.set(true);
                promise.a(new Reply(response.d().a(), response.c()));
            }
        });
        // Reached without a reply, this call fails instead of blocking on an empty promise.
        if (!success.get())
            throw new IllegalStateException();
        return promise.a();
    }

    /** Download the resource and write it into the supplied stream */
    public void download(final ss.a request, final OutputStream out, final jpo.d<InputStream, InputStream> transform) throws IOException {
        final tu.a<Throwable> promise = new tu.a<>();
        HttpUtils.execute(request, new ss.c() {

            @Override
            public void a(Throwable t) {
                promise.a(t);
            }

            @Override
            public void a(ss.b response) {
                // Any status other than 200, redirects included, is treated as a failed download.
                if (response.d().a() != 200) {
                    a(new IOException("statusCode=" + response.d().a()));
                    return;
                }
                // Both streams are closed even when copying fails; the caller's output stream is
                // left open.
                try (final InputStream stream = response.b();
                     final InputStream in = transform.apply(stream)) {
                    su.a(in, out);
                } catch (final IOException e) {
                    promise.a(e);
                }
            }
        });
        // The promise holds a Throwable only on failure, so null means the copy finished.
        if (promise.a() != null)
            throw new IOException(promise.a());
    }

    public NetworkConnection getConnectionType() {
        return null;
    }

    @Override
    public void dispose() {

    }
}
