/*
 * Interaction is built from a map describing one event: the constructor requires a "type" entry,
 * reads the event id and the optional expiry and activation countdowns, and builds child
 * Interactions from an "interactions" list. Callers use isActive, which combines hasStarted and
 * isExpired, to tell whether the event applies right now. equals compares the type, both
 * countdowns, the map and the children, while hashCode uses only the type, the map and the
 * children. This stays consistent because objects that are equal also share those three.
 */
package com.quaderio.vw.interactions;

import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.util.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Interaction implements Serializable
{
    public final ObjectMap<String, Object> map;
    public final String type;
    public final String eventId;
    /**
     * Set when the object is created; getCountdownUntil measures elapsed time from this moment.
     */
    public final TimeUtils.Timestamp timestamp = TimeUtils.Timestamp.now();
    private final List<Interaction> children = new ArrayList<>();
    private TimeUtils.Countdown expiration;
    private TimeUtils.Countdown startTime;
    /**
     * Once set, the flag stays true until setExpired(false) is called, because isExpired stops
     * checking the countdown after it first reports expiry.
     */
    private boolean expired;

    /**
     * Transient and left out of equals and hashCode.
     */
    public transient boolean offline;

    /**
     * Leaves map, type and eventId null; on such an object getEntityId throws a
     * NullPointerException, while getEventId returns null.
     */
    public Interaction()
    {
        this.map = null;
        this.type = null;
        this.eventId = null;
    }

    public Interaction(GdxMap<String, Object> map)
    {
        if (map == null)
        {
            throw new NullPointerException("Map must not be null");
        }
        if (!map.a("type"))
        {
            throw new RuntimeException("Map does not contain a type, map=" + map);
        }
        // The cast requires the map passed in to be an ObjectMap, or a ClassCastException is
        // thrown.
        this.map = (ObjectMap<String, Object>) map;
        this.type = map.i("type");
        this.eventId = map.i("event_id");

        if (map.a("seconds"))
        {
            // Without a "seconds" entry there is no expiration countdown, so the interaction only
            // expires through setExpired.
            expiration = TimeUtils.Countdown.fromMap(map, "seconds");
        }

        if (map.a("seconds_until_active"))
        {
            // Without a "seconds_until_active" entry, hasStarted is true from the start.
            startTime = TimeUtils.Countdown.fromMap(map, "seconds_until_active");
        }
        if (map.a("interactions"))
        {
            for (GdxMap<String, Object> interaction : map.h("interactions"))
            {
                // Each child goes through this same constructor, so every nested map also needs a
                // "type" entry, or the whole construction fails.
                this.children.add(new Interaction(interaction));
            }
        }
    }

    public TimeUtils.Countdown getCountdownUntil(int date)
    {
        // The date is in seconds, measured from creation. For example, a date of 60 checked 15
        // seconds after creation gives a countdown of 45, and checked after 70 seconds it gives
        // -10.
        int duration = date - (int) (this.timestamp.elapsedMillis() / 1000);
        return new TimeUtils.Countdown(duration);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        Interaction that = (Interaction) o;

        if (type != null ? !type.equals(that.type) : that.type != null)
        {
            return false;
        }
        if (startTime != null ? !startTime.equals(that.startTime) : that.startTime != null)
        {
            return false;
        }
        if (expiration != null ? !expiration.equals(that.expiration) : that.expiration != null)
        {
            return false;
        }
        if (map != null ? !map.equals(that.map) : that.map != null)
        {
            return false;
        }
        // children is never null, so this always compares the two lists in order.
        return children != null ? children.equals(that.children) : that.children == null;
    }

    @Override
    public int hashCode()
    {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (map != null ? map.hashCode() : 0);
        result = 31 * result + (children != null ? children.hashCode() : 0);
        return result;
    }

    public List<Interaction> getChildren()
    {
        return children;
    }

    public String getEntityId()
    {
        return map.i("entity_id");
    }

    public String getEventId()
    {
        // The field is preferred, and the map is read only when the field is null.
        if (eventId != null)
        {
            return eventId;
        }
        return map != null ? map.i("event_id") : null;
    }

    public boolean isActive()
    {
        return hasStarted() && !isExpired();
    }

    public boolean isExpired()
    {
        if (!expired && expiration != null)
        {
            expired = expiration.isExpired();
        }
        return expired;
    }

    public void setExpired(boolean ex)
    {
        this.expired = ex;
    }

    public boolean hasStarted()
    {
        // A missing start countdown counts as already started.
        return (startTime == null || startTime.isExpired());
    }

    @Override
    public String toString()
    {
        return "<Interaction eventId=" + getEventId() + "/>";
    }
}
