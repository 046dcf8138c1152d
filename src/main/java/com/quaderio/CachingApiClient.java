package com.quaderio;

import com.badlogic.gdx.Application;
import com.quaderio.debug.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** A class that represents the base class for the HTTP Api client; Methods perform HTTP calls. */
public class CachingApiClient extends ManagedListener {

    /**
     * Returning false marks a response as rejected, which makes the request retry.
     */
    public interface ResponseFilter {
        // return true if the response was accepted (not rejected, will not retry)
        boolean accept(kzw response) throws IOException;
    }

    /**
     * Holder idiom: the shared client is created once, lazily and thread-safely, when this class
     * is first initialized.
     */
    static class CacheHolder {
        private static final kzs client = createClient();

        private CacheHolder() {
        }

        static void initialize() {
            //Cause clinit to happen
            forceInit();
        }

        private static kzs createClient() {
            kzs.a clientBuilder = new kzs.a();
            clientBuilder.a(10L, TimeUnit.SECONDS);
            clientBuilder.b(10L, TimeUnit.SECONDS);
            // All three timeouts are set to 10 seconds.
            clientBuilder.c(10L, TimeUnit.SECONDS);

            // On iOS, two client options are turned off.
            if (sl.b != null && sl.b.getType() == Application.ApplicationType.iOS) {
                clientBuilder.b(false);
                clientBuilder.a(false);
            }

            // Response cache with a 134217728-byte (128 MiB) limit.
            clientBuilder.a(new kyz(sl.j.a(), 134217728L));
            return clientBuilder.a();
        }

        private static void forceInit() {
            Log.printLine("Force the initialization");
        }
    }

    private final Log log = new Log(getClass());
    private final kzs client;

    // Creates the shared client ahead of its first use.
    public static void initialize() {
        CacheHolder.initialize();
    }

    private static synchronized kzs getClient() { return CacheHolder.client; }

    public CachingApiClient(final App app){
        super(app);
        client = getClient();
    }

    /**
     * Starts the request immediately on the TaskExecutor.
     */
    public RequestAttempt createRequest(kzu request, final ResponseFilter filter) {
        return new RequestAttempt(app, client, request, filter);
    }
}
