package com.quaderio;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class ApiRequests {
    public static <T extends Event, K extends Event> void sendWithEvents(APIRequest<APIResponse> request, Class<T> successClass, final Class<K> errorClass) {
        App.getApiClient().send(request, APIResponse.class, new EventRoutingListener<>(successClass, errorClass));
    }

    /**
     * Sends the request and, once it has finished without an error, passes the response to
     * {@link ApiClient.ResponseCallback}. On failure {@link ApiClient.DoneCallback} is called instead.
     */
    public static <T extends APIResponse> void sendWithCallbacks(final APIRequest<T> request, final Class<T> clazz, final ApiClient.ResponseCallback<T> action, final ApiClient.DoneCallback doneCallback) {
        App.getApiClient().send(request, clazz, new ApiClient.ResponseListener<APIRequest<T>, T>() {
            private T response;

            @Override
            public void onFinished() {
                // A response carrying an error text is dropped silently; doneCallback is not
                // called for it.
                if ((response != null) && (response.error == null)) {
                    action.onResponse(response);
                }
            }

            @Override
            public void onResponse(APIRequest<T> s, T result) {
                response = result;
            }

            @Override
            public void onFailure(APIRequest<T> request, String serverError, int code) {
                // Called per failure; on success doneCallback is never called.
                doneCallback.onDone();
            }

        });
    }

    /**
     * Same as {@link #sendWithCallbacks} for a plain {@link APIResponse}.
     */
    public static void sendForResult(APIRequest<APIResponse> request, ApiClient.ResponseCallback<APIResponse> action, ApiClient.DoneCallback doneCallback) {
        sendWithCallbacks(request, APIResponse.class, action, doneCallback);
    }
}
