/*
 * Pairs an item id with its active palette number, mapped by Moshi to the "id" and
 * "active_palette" keys, and compares items by both values, so the same id with a different
 * palette is a different item.
 */
package com.quaderio.api.v2.objects;

import com.badlogic.gdx.utils.GdxMap;
import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * Serializable avatar item with its active palette.
 */
public class ItemObject implements Serializable {
    @Json(name = "active_palette")
    public final int active_palette;
    @Json(name = "id")
    public final String id;

    /**
     * A null map returns null rather than throwing, the same convention AvatarObject.fromMap
     * follows.
     */
    public static ItemObject fromMap(final GdxMap<String, Object> map) {
        if (map == null) {
            return null;
        }

        return new ItemObject(map.e("active_palette"), map.i("id"));
    }

    /**
     * Defaults to palette 0 and a null id.
     */
    public ItemObject() {
        this(0, null);
    }

    public ItemObject(final int active_palette, final String id) {
        this.active_palette = active_palette;
        this.id = id;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ItemObject that = (ItemObject) o;

        if (id != null ? !id.equals(that.id) : that.id != null) {
            return false;
        }
        return active_palette == that.active_palette;
    }

    @Override
    public int hashCode() {
        // Example: id "a" (hash 97) with palette 2 gives 31 * 97 + 2 = 3009.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + active_palette;
        return result;
    }
}
