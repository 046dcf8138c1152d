/*
 * Holds a party's force-follow flag, filled from the force_follow field and read through
 * isForceFollow.
 */
package com.quaderio.user;

import com.quaderio.JsonField;

import java.io.Serializable;

public class PartyInfo implements Serializable {
    @JsonField(value = "force_follow")
    boolean forceFollow;

    public boolean isForceFollow() {
        return forceFollow;
    }
}
