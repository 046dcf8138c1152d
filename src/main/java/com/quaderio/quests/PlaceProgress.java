/*
 * Serializable count of completed against total items for one location id.
 */
package com.quaderio.quests;

import java.io.Serializable;

public class PlaceProgress implements Serializable {
    public String locationId;
    public int completedCount;
    public int totalCount;
}
