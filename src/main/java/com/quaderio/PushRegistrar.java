package com.quaderio;

/**
 * Registers the device with one push messaging service.
 */
public interface PushRegistrar extends Disposable {
    interface Callback {
        /** isNew tells whether the id came from a fresh registration. */
        void onRegistered(String registrationId, boolean isNew);

        void onFailure();
    }

    void register(Callback callback);

    void unregister();

    /** The service's name, as the server knows it. */
    String getName();
}
