/*
 * Extends User with group-membership flags (admin and requested) and a last-online time. Equality
 * is left to the User superclass.
 */
package com.quaderio.groupchat;

import com.quaderio.user.User;
import com.quaderio.util.TimeUtils;

/** User as a member of a chat group. */
public class GroupChatUser extends User {
    private boolean admin;

    private TimeUtils.Timestamp lastOnline;

    private boolean requested;

    public GroupChatUser(String userId) {
        super(userId);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public TimeUtils.Timestamp getLastOnline() {
        // Returns TimeUtils.Timestamp.zero() when no last-online time was set, rather than
        // returning null.
        return lastOnline != null ? lastOnline : TimeUtils.Timestamp.zero();
    }

    public boolean isRequested() {
        return requested;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }
}
