package com.quaderio.api.v2.objects;

import java.io.Serializable;

/**
 * A lightweight representation of a user's leader monster.
 */
public class PlayerMonsterObject implements Serializable {
    /**
     * Both fields are final and set to null with only a private constructor, so any real value has
     * to come from reflective deserialization.
     */
    public final String id = null;
    public final String inventory_id = null;

    private PlayerMonsterObject() {

    }
}
