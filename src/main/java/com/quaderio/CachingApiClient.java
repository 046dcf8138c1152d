/*
 * Turns OkHttp requests into RequestAttempt objects that all run on one shared client with a disk
 * cache. A nested holder class builds that client during its own class initialization, and each
 * CachingApiClient keeps a reference to it. Every send variant routes through createRequest, so a
 * subclass that overrides createRequest changes all of them at once.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;
import com.quaderio.debug.Log;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** A class that represents the base class for the HTTP Api client; Methods perform HTTP calls. */
public class CachingApiClient extends ManagedListener {

    public interface ResponseFilter {
        // return true if the response was accepted (not rejected, will not retry)
        boolean accept(Response response) throws IOException;
    }

    static class CacheHolder {
        /**
         * Built during the holder's class initialization, so the JVM creates it once and publishes
         * it to every thread without further locking.
         */
        private static final OkHttpClient client = createClient();

        private CacheHolder() {
        }

        static void initialize() {
            //Cause clinit to happen
            forceInit();
        }

        private static OkHttpClient createClient() {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(10L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(10L, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(10L, TimeUnit.SECONDS);

            // On iOS the client follows neither plain nor TLS redirects; elsewhere OkHttp's
            // defaults apply.
            if (Gdx.b != null && Gdx.b.getType() == Application.ApplicationType.iOS) {
                clientBuilder.followRedirects(false);
                clientBuilder.followSslRedirects(false);
            }

            // The cache limit is 134217728 bytes, which is 128 MiB.
            clientBuilder.cache(new Cache(Gdx.j.a(), 134217728L));
            return clientBuilder.build();
        }

        private static void forceInit() {
            Log.print("Force the initialization");
        }
    }

    private final Log log = new Log(getClass());
    private final OkHttpClient client;

    // Creates the shared client ahead of its first use.
    public static void initialize() {
        CacheHolder.initialize();
    }

    private static synchronized OkHttpClient getClient() { return CacheHolder.client; }

    public CachingApiClient(final App app){
        super(app);
        client = getClient();
    }

    public RequestAttempt createRequest(Request request, final ResponseFilter filter) {
        // The RequestAttempt constructor schedules the call on the TaskExecutor straight away, so
        // the returned object is already scheduled.
        return new RequestAttempt(app, client, request, filter);
    }

    public RequestAttempt send(Request request, final ResponseFilter filter) {
        return createRequest(request, filter);
    }

    public RequestAttempt sendWithCallback(Request request, final ResponseFilter filter) {
        return createRequest(request, filter);
    }

    public RequestAttempt request(Request request, final ResponseFilter filter) {
        return createRequest(request, filter);
    }

    public RequestAttempt execute(Request request, final ResponseFilter filter) {
        return createRequest(request, filter);
    }
}
