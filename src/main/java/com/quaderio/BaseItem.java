package com.quaderio;

/**
 * Base item; id, inventoryId and type are checked by checkString at construction.
 */
public class BaseItem {
    /** The ID of this item */
    public String id;
    /** The unique inventory ID of this item. */
    public final String inventoryId;
    /** The type of this item. */
    public final String type;
    /** The name of the item */
    public String name;
    /** The description of the item */
    public String description;

    public BaseItem(final String id, final String inventoryId, final String type) {
        this.id = Preconditions.checkString(id);
        this.inventoryId = Preconditions.checkString(inventoryId);
        this.type = Preconditions.checkString(type);
    }
}
