/*
 * Holds one item as sent by the server: id, inventory id and type go to the parent through the
 * constructor, while amount, sell price, subtype and expiration are kept here. Name and
 * description are stored in fields inherited from the parent.
 */
package com.quaderio;

import com.quaderio.util.TimeUtils;

/**
 * Represents an item from the server.
 */
public class InventoryItem extends BaseItem {
    private int amount;
    private int sellPrice;
    private String subtype;
    /**
     * Stays null unless setExpiration is called.
     */
    private TimeUtils.Timestamp expiration;

    /**
     * All three arguments are strings, so the compiler will not catch swapped id, inventory id and
     * type values.
     */
    public InventoryItem(String id, String inventoryId, String type) {
        super(id, inventoryId, type);
    }

    public String getDescription() {
        return description;
    }

    public TimeUtils.Timestamp getExpiration() {
        return expiration;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getType() {
        return type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpiration(TimeUtils.Timestamp expiration) {
        this.expiration = expiration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setSellPrice(int sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }
}
