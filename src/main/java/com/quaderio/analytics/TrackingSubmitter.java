/*
 * Turns the tracking manager's stored events into the server's form and sends them all in one
 * request. submit builds one TrackedEvent per stored event, in list order, then reports through a
 * boolean callback whether a reply or a failure came back.
 */
package com.quaderio.analytics;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.Action;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.TrackingManager;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

import java.util.List;

/**
 * Sends stored tracking events to the server in one track_events request.
 */
public class TrackingSubmitter {
    /** The events of one submission. */
    public static class TrackEventsRequest extends APIRequest<APIResponse> {
        /**
         * Starts empty and gets one entry per event from submit, so an empty input list still
         * sends a request with no events.
         */
        public Array<TrackedEvent> events = new Array<>();

        public TrackEventsRequest() {
            super("track_events");
        }
    }

    /** One event as the server reads it. */
    public static class TrackedEvent {
        public String key;
        public long timestamp;
        public ObjectMap<String, String> metadata;
    }

    private final ApiClient client;

    public TrackingSubmitter(final App app, final ApiClient client) {
        this.client = client;
    }

    /**
     * Sends the events; the callback is told whether the server took them.
     */
    public void submit(final List<TrackingManager.TrackingEvent> events, final Action.Consumer1<Boolean> callback) {
        final TrackEventsRequest request = new TrackEventsRequest();
        for (final TrackingManager.TrackingEvent event : events) {
            final TrackedEvent tracked = new TrackedEvent();
            tracked.key = event.eventKey;
            // The timestamp is passed through unchanged, in whatever unit the manager stored.
            tracked.timestamp = event.timestamp;
            tracked.metadata = new ObjectMap<>(event.metadata);
            request.events.add(tracked);
        }
        client.send(request, APIResponse.class, new ApiClient.ResponseListener<TrackEventsRequest, APIResponse>() {
            @Override
            public void onResponse(final TrackEventsRequest request, final APIResponse response) {
                // True means only that a reply arrived; the reply's contents are not inspected.
                callback.accept(true);
            }

            @Override
            public void onFailure(final TrackEventsRequest request, final String serverError, final int code) {
                // The server error text and status code are dropped; the caller learns only that
                // the send failed.
                callback.accept(false);
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
