/*
 * Registers this device for push notifications with the game server. registerOnInit waits for a
 * successful "init" reply, asks the registrar for an id, and passes it to registerToken, which
 * sends a register_push request tagged with the registrar's name. registerService is a separate
 * path that posts the token as a form to the push token endpoint and hands the parsed reply to a
 * callback.
 */
package com.quaderio.push;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.Action;
import com.quaderio.Task;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.CachingApiClient;
import com.quaderio.JsonCodecs;
import com.quaderio.PushRegistrar;
import com.quaderio.RequestBuilder;
import com.quaderio.debug.Log;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

import okhttp3.Request;

import java.io.Serializable;
import java.util.List;

public class PushAPI {

    private static final Log log = new Log(PushAPI.class);

    public static void registerToken(String token, String service) {
        RegisterPushRequest request = new RegisterPushRequest();
        request.token = token;
        request.service = service;
        App.getApiClient().send(request, APIResponse.class, null);
    }

    /**
     * Once the server has answered "init" without an error, registers with the push service and sends
     * the id that it gives to the server under the service's name. The listener is the registrar's,
     * so its dispose removes it.
     */
    public static void registerOnInit(App app, final PushRegistrar registrar) {
        app.getEvents().register(registrar, ApiClient.ApiReceivedEvent.class, reply -> {
            // Both the url and the missing error are checked, so replies from other endpoints, or
            // a failed init, start no registration.
            if (reply.url.equals("init") && reply.response.error == null) {
                registrar.register(new PushRegistrar.Callback() {
                    @Override
                    public void onRegistered(String registrationId, boolean isNew) {
                        registerToken(registrationId, registrar.getName());
                    }

                    @Override
                    public void onFailure() {
                        log.error("Push registration failed");
                    }
                });
            }
        });
    }

    public static class PushRegistrationResponse implements Serializable {
        public String namespace;
        public List<String> topics;
    }

    static class RegisterPushRequest extends APIRequest<APIResponse> {
        public String service, os;
        public String token;

        public RegisterPushRequest() {
            super("register_push");
            // Every request built here reports the os field as "and"; token and service are left
            // for the caller to set.
            os = "and";
        }
    }

    public static void registerService(App app, String token, final Task.FailureCallback<PushRegistrationResponse> callback) {
        log.verboseFormat("registerService(%s)", token);
        ObjectMap<String, Object> form = ObjectMap.a(new Object[]{"token", token});

        final Request request = new RequestBuilder(app).post().url("api/push/token/register").form(form).build();
        // Returning false asks the client to retry the request
        app.findManager(CachingApiClient.class).send(request, response -> {
            // Success parses the body as JSON into PushRegistrationResponse and dispatches it to
            // the callback; returning true marks the request as done.
            if (response.isSuccessful()) {
                log.verbose("Handled");
                Action.Dispatcher.accept(callback, JsonCodecs.fromJson(PushRegistrationResponse.class, response.body().string()));
                return true;
            } else if (response.code() >= 500) {
                log.verbose("Temporary error, retrying");
                return false;
            } else {
                log.error("Unexpected error, give up");
                return true;
            }
        });
    }

}
