/*
 * Defines where crash-report data goes: implementations supply the eight abstract recorders, and
 * every default method is an alias or formatter that forwards to one of them, so an implementation
 * needs only the abstract ones.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.net.http.APIException;

/**
 * Receives the app's crash-report logs, attributes and events.
 */
public interface CrashReportSink {
    void recordAttribute(String name, String value);

    void recordNumber(String name, int value);

    void log(String message);

    void logEvent(String id, ObjectMap<String, String> metadata);

    void logException(Throwable e);

    void setBoolAttribute(String attribute, boolean value);

    void setIntAttribute(String attribute, int value);

    void setStringAttribute(String attribute, String value);

    /**
     * An argument typed as APIException picks this overload over log(String), so it is reported
     * through logException rather than as a message.
     */
    default void log(APIException e) {
        logException(e);
    }

    default void track(String message) {
        log(message);
    }

    default void set(String attribute, boolean value) {
        setBoolAttribute(attribute, value);
    }

    default void setProperty(String attribute, String value) {
        setStringAttribute(attribute, value);
    }

    default void setProperty(String attribute, int value) {
        setIntAttribute(attribute, value);
    }

    /**
     * Null url or body shows as "null" in the concatenated line.
     */
    default void logRequest(String url, String body) {
        log("Request url=" + url + " body=" + body);
    }

    /**
     * Example: status 404 and message "x" log "Request failed status=404 message=x".
     */
    default void logFailure(String message, int statusCode) {
        log("Request failed status=" + statusCode + " message=" + message);
    }
}
