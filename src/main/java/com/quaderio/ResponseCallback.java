package com.quaderio;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/**
 * Callback interface for handling POJO service responses
 *
 * @param <T>
 *            The type of POJO that was sent.
 * @param <K>
 *            The type of POJO that was received.
 */
public interface ResponseCallback<T extends APIRequest<K>, K extends APIResponse> {
    /**
     * Called when a response was received.
     *
     * @param request
     *            The original request.
     * @param response
     *            The response data.
     */
    void onResponse(T request, K response);

    /**
     * Called on failure.
     *
     * @param request
     *            The original request.
     * @param errorMessage
     *            The error message.
     * @param statusCode
     *            The status code
     */
    void onFailure(T request, String errorMessage, int statusCode);
}
