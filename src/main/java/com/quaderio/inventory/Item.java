/*
 * An Item pairs an interned, non-null id and a normalized uuid with components stored per
 * component class in its ComponentContainer base. The identity rules differ by method: compareTo
 * uses the id alone, equals uses the id plus the components but not the uuid, and appendKey writes
 * the id plus component keys in a fixed order for Inventory.computeHash. deepCopy rebuilds an item
 * from each component's copy() result.
 */
package com.quaderio.inventory;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IdentityMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.ComponentContainer;
import com.quaderio.Copyable;
import com.quaderio.DisplayFormatter;
import com.quaderio.ObjectUtils;
import com.quaderio.Preconditions;

import java.io.Serializable;

/**
 * An item has an id and a uuid and is a container for modular components.
 */
public final class Item extends ComponentContainer<ItemComponent<?>> implements Copyable, Serializable, Comparable {
    /**
     * Interned by the constructor; the field is not final, and an Inventory files the item under
     * the id it had when added.
     */
    public String id;
    /**
     * Passed through Preconditions.normalize; equals, compareTo and appendKey all ignore it.
     */
    public final String uuid;

    public Item(String id) {
        this(id, null);
    }

    /**
     * A null id throws NullPointerException; interning lets equal ids share one String instance.
     */
    public Item(String id, String uuid) {
        if (id == null)
            throw new NullPointerException("id must not be null");
        this.id = id.intern();
        this.uuid = Preconditions.normalize(uuid);
    }

    /**
     * Private and unused in code, so it is reachable only through reflection, leaving id and uuid
     * null.
     */
    @SuppressWarnings("unused")
    private Item() {
        this.id = null;
        this.uuid = null;
    }

    public int compareById(Item other) {
        return id.compareTo(other.id);
    }

    /**
     * Casts without checking, so a non-Item argument throws ClassCastException; same-id items
     * compare as 0 even when their components differ.
     */
    @Override
    public int compareTo(Object o) {
        return compareById((Item) o);
    }

    @Override
    public Object copy() {
        return deepCopy();
    }

    /**
     * Keeps id and uuid and puts each component's copy() result under the same class key.
     */
    @SuppressWarnings("unchecked")
    public Item deepCopy() {
        Item item = new Item(id, uuid);
        for (IdentityMap.Entry<Class<? extends ItemComponent<?>>, ItemComponent<?>> component : getComponents().entries()) {
            item.put((Class) component.key, component.value.copy());
        }
        return item;
    }

    /**
     * Two items differing only in uuid are equal; equal component counts plus every component here
     * having an equal one in the other means both hold the same component classes.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof Item)) {
            return false;
        }

        Item other = (Item) o;
        if (!ObjectUtils.equal(id, other.id)) {
            return false;
        }

        if (getComponents().size != other.getComponents().size)
            return false;

        for (IdentityMap.Entry<Class<? extends ItemComponent<?>>, ItemComponent<?>> component : getComponents().entries()) {
            ItemComponent<?> otherComponent = other.get(component.key);
            if (otherComponent != null) {
                if (!otherComponent.equals(component.value)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Example: id "sword" with components whose keys are "red" and "x5" appends "sword-red-x5" or
     * "sword-x5-red", ordered by the components' class names, not by the key values; components
     * with a null key add nothing.
     */
    public void appendKey(StringBuilder bld) {
        bld.append(id);

        // Borrowed from DisplayFormatter and handed back through freeArray and freeMap once the
        // keys are written.
        Array<String> keys = DisplayFormatter.obtainArray();
        ObjectMap<String, String> keyMap = DisplayFormatter.obtainMap();

        for (ItemComponent<?> component : getComponents().values()) {
            String key = component.getKey();
            if (key != null) {
                // Sorting by class name gives a fixed order however the component map iterates.
                String classTag = component.getClass().getName();
                keys.add(classTag);
                keyMap.put(classTag, key);
            }
        }

        keys.sort();
        for (String key : keys) {
            String value = keyMap.get(key);
            bld.append("-" + value);
        }

        DisplayFormatter.freeArray(keys);
        DisplayFormatter.freeMap(keyMap);
    }

    /**
     * Only components with a non-null describe() contribute, and their text is appended without
     * any separator.
     */
    @Override
    public String toString() {
        String result = "<Item id=\"" + id + "\" uuid=\"" + uuid + "\"";
        for (ItemComponent<?> component : getComponents().values()) {
            String description = component.describe();
            if (description != null) {
                result += description;
            }
        }
        result += "/>";
        return result;
    }
}
