/*
 * Serializable view of a donatable entry: its type, id, goal and points, implemented by the
 * donation and shop item classes.
 */
package com.quaderio.interactions.events;

import java.io.Serializable;

/**
 * Information about a donatable item
 */
public interface Donatable extends Serializable {
    public enum Type {
        ITEM, MONSTER, UNKNOWN
    }

    public Type getType();

    public String getId();

    public int getGoal();

    public int getPoints();
}
