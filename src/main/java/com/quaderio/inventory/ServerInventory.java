/*
 * A server-side inventory: a timestamp, a gender and an ordered array of ServerItems, each holding
 * an item id, an owned amount, an active palette and an equipped flag. deepCopy copies every item
 * but shares the timestamp and leaves gender null. equals compares items pairwise by position and
 * ignores the timestamp and gender. Both classes set a fixed serialVersionUID for Java
 * serialization.
 */
package com.quaderio.inventory;

import com.badlogic.gdx.utils.Array;
import com.quaderio.Copyable;
import com.quaderio.Preconditions;
import com.quaderio.util.Gender;
import com.quaderio.util.TimeUtils;

import java.io.Serializable;

/**
 * The root of a server-side inventory.
 */
public class ServerInventory implements Copyable, Serializable {
    /**
     * Fixed so serialized forms stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = -9215999069242100711L;

    public TimeUtils.Timestamp timestamp;
    /**
     * Final, so callers change this array's contents rather than replacing it.
     */
    public final Array<ServerItem> items;

    public Gender gender;

    /**
     * Starts with an empty item list and a fresh Timestamp; gender stays null.
     */
    public ServerInventory() {
        this.items = new Array<>();
        this.timestamp = new TimeUtils.Timestamp();
    }

    public static class ServerItem implements Copyable, Serializable {
        private static final long serialVersionUID = -267660117058259295L;

        public String item_id;
        /** How many of these we own. */
        public int owned_amount;
        /** Active palette. */
        public int active_palette;
        public boolean equipped;

        /**
         * Leaves item_id null; deepCopy uses it and then sets all four fields.
         */
        @SuppressWarnings("unused")
        public ServerItem() {
        }

        /**
         * Not equipped, palette 0; owned_amount stays 0 in every constructor.
         */
        public ServerItem(String item_id) {
            this(item_id, false, 0);
        }

        public ServerItem(String item_id, boolean equipped) {
            this(item_id, equipped, 0);
        }

        public ServerItem(String itemId, boolean equipped, int activePalette) {
            this.item_id = Preconditions.normalize(itemId);
            this.equipped = equipped;
            this.active_palette = activePalette;
        }

        /**
         * Copies all four fields, passing item_id through Preconditions.normalize again.
         */
        public ServerItem deepCopy() {
            ServerItem copy = new ServerItem();
            copy.active_palette = active_palette;
            copy.equipped = equipped;
            copy.item_id = Preconditions.normalize(item_id);
            copy.owned_amount = owned_amount;
            return copy;
        }

        @Override
        public Object copy() {
            return deepCopy();
        }

        /**
         * The other item_id must be non-null, since its equals is called once the three number and
         * flag fields match.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof ServerItem) {
                ServerItem r = (ServerItem) o;
                if (r.active_palette != active_palette) {
                    return false;
                }
                if (r.equipped != equipped) {
                    return false;
                }
                if (r.owned_amount != owned_amount) {
                    return false;
                }
                if (!r.item_id.equals(item_id)) {
                    return false;
                }
                return true;
            }
            return false;
        }

        @Override
        public String toString() {
            return "<ServerItem id=" + item_id + " ap=" + active_palette + " eq=" + equipped + " amt=" + owned_amount + "/>";
        }
    }

    /**
     * The Timestamp object is shared with the original and gender is not copied, so the copy's
     * gender is null.
     */
    public ServerInventory deepCopy() {
        ServerInventory copy = new ServerInventory();
        copy.timestamp = timestamp;
        for (ServerItem item : items) {
            copy.items.add(item.deepCopy());
        }
        return copy;
    }

    @Override
    public Object copy() {
        return deepCopy();
    }

    /**
     * The same items in a different order are unequal; timestamp and gender are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ServerInventory) {
            ServerInventory r = (ServerInventory) o;
            if (r.items.size != items.size) {
                return false;
            }
            // Sizes already match, so index i is valid in both arrays.
            for (int i = 0, size = r.items.size; i < size; i++) {
                if (!r.items.get(i).equals(items.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder bld = new StringBuilder();
        bld.append("<ServerInventory timestamp=" + timestamp + " size=" + items.size + ">\n");
        for (ServerItem item : items) {
            bld.append("\t" + item.toString() + "\n");
        }
        bld.append("</>");
        return bld.toString();
    }
}
