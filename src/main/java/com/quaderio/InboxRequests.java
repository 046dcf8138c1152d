/*
 * Sends an inbox request through the app's API client and forwards the outcome to an optional
 * callback. On success the callback gets the parsed response; on failure it gets only onDone.
 */
package com.quaderio;

import com.quaderio.messaging.api.requests.InboxViewRequest;
import com.quaderio.util.TimeUtils;

/**
 * A set of static methods to request data from the Inbox api.
 */
public class InboxRequests {

    /**
     * Get inbox for current user.
     */
    public static void getInbox(TimeUtils.Timestamp timestamp, final InboxViewCallback callback) {

        InboxViewRequest request = new InboxViewRequest();
        // A null timestamp leaves the request field null; otherwise the timestamp is sent in its
        // string form.
        request.timestamp = timestamp == null ? null : timestamp.toString();

        App.getApiClient().send(request, InboxViewRequest.InboxViewResponse.class, new ApiClient.ApiListener<InboxViewRequest, InboxViewRequest.InboxViewResponse>() {
            @Override
            public void onFailure(InboxViewRequest sentRequest, String errorResponse, int statusCode) {
                // The error text and status code are dropped here, so the callback learns only
                // that the call ended.
                if (callback != null) {
                    callback.onDone();
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onResponse(InboxViewRequest sentRequest, InboxViewRequest.InboxViewResponse response) {
                // A null callback is allowed, and in that case the response is simply discarded.
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        });
    }

    /**
     * Implemented by callers of inbox API.
     */
    public interface InboxViewCallback extends ApiClient.CompletableResponseCallback<InboxViewRequest.InboxViewResponse> {
    }
}
