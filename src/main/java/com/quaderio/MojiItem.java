/*
 * A moji entry read from JSON through Moshi field names, with equality and hashing built from both
 * the id and the price.
 */
package com.quaderio;

import com.quaderio.player.items.Price;
import com.squareup.moshi.Json;

/**
 * A single moji.
 */
public class MojiItem {
    @Json(name = "id")
    private String id;

    @Json(name = "price")
    private Price price;

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Moji{" +
                "id='" + id + '\'' +
                ", price=" + price +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MojiItem mojiItem = (MojiItem) o;

        // Assumes id is non-null on this object; a null price is accepted on either side.
        if (!id.equals(mojiItem.id)) {
            return false;
        }
        return price != null ? price.equals(mojiItem.price) : mojiItem.price == null;
    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        // A null price contributes 0, matching equals, which treats two null prices as equal.
        result = 31 * result + (price != null ? price.hashCode() : 0);
        return result;
    }
}
