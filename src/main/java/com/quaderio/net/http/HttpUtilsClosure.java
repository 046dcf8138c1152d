/*
 * Adapts an HttpListener to a ResponseCallback. Only status 200 reaches onSuccess, with the body
 * as a string; any other status, 206 included, or a failure calls onFailure.
 */
package com.quaderio.net.http;

import com.quaderio.HttpTypes;

final class HttpUtilsClosure implements HttpTypes.HttpListener {
    HttpUtils.ResponseCallback callback;

    @Override
    public void failed(Throwable t) {
        this.callback.onFailure();
    }

    @Override
    public void handleHttpResponse(HttpTypes.HttpResponse response) {
        if (response.getStatus().getStatusCode() == 200) {
            this.callback.onSuccess(response.getResultAsString());
        } else {
            this.callback.onFailure();
        }
    }
}
