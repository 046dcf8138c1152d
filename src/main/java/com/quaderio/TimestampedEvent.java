/*
 * Wraps a JSON object and turns its eventTime field, read as milliseconds, into a Date; the
 * constructor throws JSONException when that field is missing or not a number.
 */
package com.quaderio;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TimestampedEvent {
    private final JSONObject json;
    private final Date eventDate;

    public TimestampedEvent(JSONObject json) throws JSONException {
        final long eventTime = json.getLong("eventTime");
        this.json = json;
        this.eventDate = new Date(eventTime);
    }

    public JSONObject getJson() throws JSONException {
        return json;
    }
}
