/*
 * Holds a follower count mapped from the serialized "count" key, exposed read-only.
 */
package com.quaderio.user;

import com.quaderio.SerializedName;

import java.io.Serializable;

public class Followers implements Serializable {
    @SerializedName("count")
    private int count;

    public int getCount() {
        return count;
    }
}
