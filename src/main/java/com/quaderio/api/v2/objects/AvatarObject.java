/*
 * Holds an avatar as a gender plus a list of ItemObjects, annotated so Moshi maps them to the
 * "gender" and "items" keys. It is built either from a loosely typed GdxMap or from a User's
 * equipped inventory. Avatars compare by value, so two avatars with equal genders and equal items
 * in the same list order are equal.
 */
package com.quaderio.api.v2.objects;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.Action;
import com.quaderio.inventory.ServerInventory;
import com.squareup.moshi.Json;
import com.quaderio.user.User;
import com.quaderio.util.Gender;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable avatar: a gender and the equipped items.
 */
public class AvatarObject implements Serializable {
    @Json(name = "gender")
    public final Gender gender;
    @Json(name = "items")
    public final List<ItemObject> items;

    /**
     * A null map returns null instead of throwing. Otherwise gender goes through Gender.fromValue,
     * and ItemObject.fromMap is the converter applied to the items entry, whose result is copied
     * into a new ArrayList.
     */
    public static AvatarObject fromMap(final GdxMap<String, Object> map) {
        if (map == null) {
            return null;
        }
        final Gender gender = Gender.fromValue(map.i("gender"));
        final Array<GdxMap<String, Object>> items = map.h("items");
        return new AvatarObject(gender, new ArrayList<>(items.l().a((Action.Function1<ItemObject, GdxMap<String, Object>>) ItemObject::fromMap).d()));
    }

    public static AvatarObject fromUser(final User user) {
        // Each equipped item becomes an ItemObject with its id and active palette.
        final List<ItemObject> items = new ArrayList<>();
        for (final ServerInventory.ServerItem item : user.getEquippedInventory().items) {
            items.add(new ItemObject(item.active_palette, item.item_id));
        }
        return new AvatarObject(user.getGender(), items);
    }

    /**
     * Leaves gender and items null; equals and hashCode accept nulls, so two such avatars compare
     * equal.
     */
    public AvatarObject() {
        this(null, null);
    }


    public AvatarObject(final Gender gender, final List<ItemObject> items) {
        this.gender = gender;
        this.items = items;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final AvatarObject that = (AvatarObject) o;

        // Null-safe comparison: a null gender matches only another null gender, and items follow
        // the same rule below.
        if (gender != null ? !gender.equals(that.gender) : that.gender != null) {
            return false;
        }
        return items != null ? items.equals(that.items) : that.items == null;

    }

    @Override
    public int hashCode() {
        // Folds the two field hashes together with the multiplier 31, with a null field
        // contributing 0, so equal avatars always hash alike.
        int result = gender != null ? gender.hashCode() : 0;
        result = 31 * result + (items != null ? items.hashCode() : 0);
        return result;
    }
}
