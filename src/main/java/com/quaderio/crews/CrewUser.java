/*
 * A crew member: a User extended with per-crew stats and an admin flag. It can be built empty,
 * from a user id, or from an existing User. Equality and the string form come only from the User
 * fields.
 */
package com.quaderio.crews;

import com.quaderio.user.User;
import com.quaderio.util.TimeUtils;

import java.io.Serializable;

/** Generic crew user without crew information */
public class CrewUser extends User implements Serializable {
    public static class CrewUserData implements Serializable {
        public int level;
        public int trophies;
        public int xpContribution;
        public int stonesContribution;
        public TimeUtils.Timestamp lastOnline;
        public int defensePr;
        public float power;
    }

    /** additional crew stuff for this user */
    private CrewUserData data;

    private boolean admin;

    public CrewUser() {
    }

    public CrewUser(String userId) {
        super(userId);
    }

    /**
     * Builds a crew user from an existing User by taking over its id, login, inventory and
     * last-seen time. The crew stats stay null and admin stays false until they are set elsewhere.
     */
    public CrewUser(User user) {
        this(user.userId);
        setLogin(user.getLogin());
        setInventory(user.getInventory());
        this.lastSeenTime = user.getLastSeenTime();
    }

    @Override
    public boolean equals(Object object) {
        // Only delegates to User.equals and adds no check on the crew stats or the admin flag.
        return super.equals(object);
    }

    public CrewUserData getData() {
        return data;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    @Override
    public String toString() {
        return "<CrewUser userId=" + userId + " name=\"" + getLogin() + "\"/>";
    }
}
