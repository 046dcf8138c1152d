/*
 * Adapts the HTTP queue's three-argument failure callback to a listener's onFailure for
 * track_events requests. The arguments are cast to request, error string and Integer, and the
 * Integer is unboxed, so a null code would throw NullPointerException.
 */
package com.quaderio;

import com.quaderio.net.http.APIRequest;

final class ApiErrorAdapter implements Callback.Consumer3 {
    private final ApiClient.ResponseListener listener;

    private ApiErrorAdapter(ApiClient.ResponseListener listener) {
        this.listener = listener;
    }

    static Callback.Consumer3 of(ApiClient.ResponseListener listener) {
        return new ApiErrorAdapter(listener);
    }

    @Override
    public void accept(Object o, Object o1, Object o2) {
        listener.onFailure((APIRequest) o, (String) o1, (Integer) o2);
    }
}
