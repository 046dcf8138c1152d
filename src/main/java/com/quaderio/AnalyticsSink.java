package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * An analytics sink backend
 */
public interface AnalyticsSink {
    /**
     * Receives analytics events and user properties from the app.
     */
    void logEvent(String event);

    void logEventWithMetadata(String event, GdxMap<String, String> extras);

    void setProperty(String key, String value);

    void removeProperty(String key);

    /** Names the screen that the following events happen on. */
    void setCurrentScreen(String screenName);

    void logMap(ObjectMap<String, Object> map);
}
