/*
 * Adapts the HTTP queue's two-argument success callback to a listener's onResponse for
 * track_events requests. Both arguments are cast, to APIRequest and APIResponse, and the
 * listener's result is returned unchanged.
 */
package com.quaderio;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

final class ApiResponseAdapter implements Callback.Consumer2 {
    private final ApiClient.ResponseListener listener;

    private ApiResponseAdapter(ApiClient.ResponseListener listener) {
        this.listener = listener;
    }

    static Callback.Consumer2 of(ApiClient.ResponseListener listener) {
        return new ApiResponseAdapter(listener);
    }

    @Override
    public void accept(Object o, Object o2) {
        listener.onResponse((APIRequest) o, (APIResponse) o2);
    }
}
