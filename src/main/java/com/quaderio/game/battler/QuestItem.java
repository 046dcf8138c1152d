/*
 * Holds a quest item's id, name and description; getName returns the stored name passed through
 * Strings.get.
 */
package com.quaderio.game.battler;

import com.quaderio.gen.Strings;

import java.io.Serializable;

public class QuestItem implements Serializable {
    private String id;
    private String name;
    private String description;

    public String getId() {
        return this.id;
    }

    public String getName() {
        return Strings.get(this.name);
    }

}
