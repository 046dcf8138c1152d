/*
 * Serializable value holder for one artist entry: an id, a point count, an optional user and an
 * optional party string. equals and hashCode both use all four fields, so two entries are equal
 * only when every field matches.
 */
package com.quaderio.competitions.models;

import com.quaderio.api.v2.objects.UserObject;

import java.io.Serializable;

public class Artist implements Serializable {
    private String id;
    private int points;
    private UserObject user;

    private String party;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Artist artist = (Artist) o;

        if (user != null ? !user.equals(artist.user) : artist.user != null) return false;
        if (party != null ? !party.equals(artist.party) : artist.party != null) return false;
        // id is dereferenced without a null check, so equals, and hashCode below, need a non-null
        // id; user and party may be null.
        return points == artist.points && id.equals(artist.id);
    }

    public String getParty() {
        return party;
    }

    public void setParty(String party) {
        this.party = party;
    }

    public String getId() {
        return id;
    }

    public int getPoints() {
        return points;
    }

    public UserObject getUser() {
        return user;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold over the fields equals compares; for example id hash 7 and 3
        // points give 31*7+3 = 220 before user and party are folded in.
        int result = id.hashCode();
        result = 31 * result + points;
        result = 31 * result + (user != null ? user.hashCode() : 0);
        result = 31 * result + (party != null ? party.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Artist{" +
                "id='" + id + '\'' +
                ", points=" + points +
                ", user=" + user +
                ", party='" + party + '\'' +
                '}';
    }
}
