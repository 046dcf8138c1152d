/*
 * Turns API results into event-bus posts. A response with status 0 posts the success event; any
 * other status, and any failure, posts the error event. Posts go to each EventBus passed in, or to
 * the app bus when none are given. The constructor sets both Event instances to null, so
 * dispatchEvent posts nothing and only the two Class fields decide what is posted; a null class
 * posts nothing.
 */
package com.quaderio;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public final class EventRoutingListener<T extends APIRequest<K>, K extends APIResponse> implements ApiClient.ResponseListener<T, K> {
    private final Event successEvent, errorEvent;
    private final Class<? extends Event> successEventClass, errorEventClass;
    private final EventBus[] plugins;

    public EventRoutingListener(Class<? extends Event> successEvent, Class<? extends Event> errorEvent, EventBus... plugins) {
        this.successEvent = this.errorEvent = null;
        this.successEventClass = successEvent;
        this.errorEventClass = errorEvent;
        this.plugins = plugins;
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onResponse(T request, K response) {
        // A nonzero status is routed through onFailure with a null error and code 6, so it posts
        // the error event.
        if (response.statusCode == 0) {
            if (successEventClass != null) {
                dispatchEventClass(successEventClass);
            } else {
                dispatchEvent(successEvent);
            }
        } else {
            onFailure(request, null, 6);
        }
    }

    private void dispatchEventClass(Class<? extends Event> event) {
        if (event != null) {
            // The Class object itself is what gets posted, not an instance of it.
            if ((plugins == null) || (plugins.length == 0)) {
                App.getEventBus().post(event);
            } else {
                for (EventBus plugin : plugins) {
                    plugin.post(event);
                }
            }
        }
    }

    private void dispatchEvent(Event event) {
        if (event != null) {
            if ((plugins == null) || (plugins.length == 0)) {
                App.getEventBus().post(event);
            } else {
                for (EventBus plugin : plugins) {
                    plugin.post(event);
                }
            }
        }
    }

    /**
     * Also reached from onResponse for any nonzero status.
     */
    @Override
    public void onFailure(T request, String serverError, int code) {
        if (errorEventClass != null) {
            dispatchEventClass(errorEventClass);
        } else {
            dispatchEvent(errorEvent);
        }
    }
}
