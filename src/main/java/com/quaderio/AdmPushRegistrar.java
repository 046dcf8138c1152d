/*
 * Registers the device with Amazon Device Messaging through the ADM client and reports the outcome
 * to a PushRegistrar.Callback. register builds the client on first use and reports a stored
 * registration id at once. Without a stored id, it subscribes to RegisteredEvent and
 * RegistrationFailedEvent on the app event bus before starting registration, so the result arrives
 * later as one of those events. unregister starts unregistration and drops the client.
 */
package com.quaderio;

import android.content.Context;

import com.amazon.device.messaging.ADM;
import com.quaderio.debug.Log;

public class AdmPushRegistrar implements PushRegistrar {
    private final Context context;
    private ADM admClient;

    public AdmPushRegistrar(Context context) {
        this.context = context;
    }

    @Override
    public void dispose() {
        // Removes any listeners that register subscribed under this instance.
        App.getEventBus().unsubscribe(this);
    }

    @Override
    public void register(final PushRegistrar.Callback callback) {
        Log.logVerboseObject("register()");
        // The client is built on first use. If the ADM classes are absent at runtime, the
        // constructor raises NoClassDefFoundError, the callback fails and admClient stays null, so
        // the next call tries again.
        if (admClient == null) {
            try {
                admClient = new ADM(context);
            } catch (NoClassDefFoundError e) {
                Log.logError("NoClassDefFoundError, we aren't supported");
                callback.onFailure();
                return;
            }
        }

        final String registrationId = admClient.getRegistrationId();
        Log.logVerboseFormat("registrationId=%s", registrationId);
        if (registrationId == null) {
            App.getEventBus().subscribe(this, RegisteredEvent.class, new EventListener<RegisteredEvent>() {
                @Override
                public void onEvent(RegisteredEvent event) {
                    Log.logVerboseObject("ADMRegistered");
                    App.getEventBus().unsubscribe((Object) AdmPushRegistrar.class);
                    callback.onRegistered(event.registrationId, true);
                }
            });
            App.getEventBus().subscribe(this, RegistrationFailedEvent.class, new EventListener<RegistrationFailedEvent>() {
                @Override
                public void onEvent(RegistrationFailedEvent event) {
                    Log.logVerboseObject("ADMRegistrationFailed");
                    App.getEventBus().unsubscribe((Object) AdmPushRegistrar.class);
                    callback.onFailure();
                }
            });
            admClient.startRegister();
        } else {
            // An existing registration id is reported at once, without touching the event bus.
            callback.onRegistered(registrationId, true);
        }
    }

    @Override
    public void unregister() {
        Log.logVerboseObject("APN#unregister");
        // Clearing the client means the next register builds a new one.
        if (admClient != null) {
            admClient.startUnregister();
            admClient = null;
        }
    }

    @Override
    public String getName() {
        return "amazon";
    }

    public static class RegisteredEvent extends Event {
        public String registrationId;
    }

    public static class RegistrationFailedEvent extends Event {
    }
}
