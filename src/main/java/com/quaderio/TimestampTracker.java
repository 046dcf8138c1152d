/*
 * Holds the timestamp that RaidLogController gives to CrewStore as its time source. dispose
 * unregisters it from the event bus.
 */
package com.quaderio;

import com.quaderio.util.TimeUtils;

public class TimestampTracker implements Disposable {
    private TimeUtils.Timestamp timestamp;

    @Override
    public void dispose() {
        App.getEventBus().unregister(this);
    }

    public TimeUtils.Timestamp getTimestamp() {
        return timestamp;
    }
}
