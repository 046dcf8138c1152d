// Stand-in for the social SDK (friend requests, wake lock): sends no request and holds no lock.
package com.quaderio;

public final class SocialDefault implements Social {
    public static final SocialDefault INSTANCE = new SocialDefault();

    private SocialDefault() {
    }

    @Override
    public void sendRequest(KeyedStringList request, TextCallback callback) {
        // No request is sent; the callback runs without a result.
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public AutoCloseable acquireWakeLock() {
        return () -> {
        };
    }
}
