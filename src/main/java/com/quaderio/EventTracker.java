package com.quaderio;

public interface EventTracker {
    /**
     * Records a screen view.
     */
    void trackScreen(String screenClass);

    /**
     * Records an event with a category, action, label, description and numeric value.
     */
    void trackEvent(String category, String action, String label, String description, long value);
}
