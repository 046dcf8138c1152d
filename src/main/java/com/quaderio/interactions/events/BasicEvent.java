/*
 * Serializable data shared by event types: ids, icon, title, message, hurry cost, two countdowns
 * and a local flag, extended by subclasses.
 */
package com.quaderio.interactions.events;

import com.quaderio.util.TimeUtils;

import java.io.Serializable;

public class BasicEvent implements Serializable {
    public String eventId;
    public String entityId;
    public String icon;
    public String title;
    public String message;

    public int hurryCost;
    public TimeUtils.Countdown seconds;
    public TimeUtils.Countdown nextBattle;
    public boolean local;
}
