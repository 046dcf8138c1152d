package com.quaderio.crews;

import com.badlogic.gdx.utils.Array;
import com.quaderio.ComponentContainer;
import com.quaderio.UserRegistry;
import com.quaderio.crews.flag.Flag;
import com.quaderio.ui.crews.missions.CrewMissionData;
import com.quaderio.user.UserSortType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The object model for a crew (group of players).
 */
public final class Crew extends ComponentContainer<Object> implements Serializable {
    /**
     * Fixed serial id so serialized crews stay compatible while the fields match.
     */
    private static final long serialVersionUID = -4295528016078747164L;

    // Null only for instances made by the no-argument constructor
    public final String id;

    private String name;
    private String description;
    private int rank;
    private int score;
    private int membersCap;

    // Member count used when the members registry is empty
    private int membersAt;
    private boolean open;
    private boolean inviteRequested;

    private final UserRegistry<CrewUser> requests = new UserRegistry<>();
    private final UserRegistry<CrewUser> invitations = new UserRegistry<>();
    private final UserRegistry<CrewUser> members = new UserRegistry<>();

    private UserSortType defaultCategory;
    private Array<UserSortType> sortCategories;
    private Array<CrewPosition> positions;
    private ArrayList<CrewMissionData> ongoingMissions;
    private ArrayList<CrewMissionData> finishedMissions;

    /**
     * Used for deserialization; such instances have a null id, so equals on them throws.
     */
    @SuppressWarnings("unused")
    private Crew() {
        this.id = null;
    }

    public Crew(String id) {
        this.id = id;
    }

    public UserSortType getDefaultCategory() {
        return defaultCategory;
    }

    public void setDefaultCategory(UserSortType defaultCategory) {
        this.defaultCategory = defaultCategory;
    }

    public String getDescription() {
        // Never returns null; a missing description reads as the empty string.
        if (description != null) {
            return description;
        }
        return "";
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<CrewMissionData> getFinishedMissions() {
        return finishedMissions;
    }

    public void setFinishedMissions(ArrayList<CrewMissionData> finishedMissions) {
        this.finishedMissions = finishedMissions;
    }

    @Deprecated
    public Flag getFlag() {
        return get(Flag.class);
    }

    @Deprecated
    public void setFlag(Flag flag) {
        put(Flag.class, flag);
    }

    public UserRegistry<CrewUser> getInvitations() {
        return invitations;
    }

    public UserRegistry<CrewUser> getMembers() {
        return members;
    }

    public int getMemberCount() {
        // A loaded members registry wins over the stored count, e.g. 3 loaded members return 3
        // even if membersAt is 20.
        if (members.size() != 0) {
            return members.size();
        } else {
            return membersAt;
        }
    }

    public void setMembersAt(int members) {
        this.membersAt = members;
    }

    public int getMembersCap() {
        return membersCap;
    }

    public void setMembersCap(int membersCap) {
        this.membersCap = membersCap;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CrewMissionData> getOngoingMissions() {
        return ongoingMissions;
    }

    public void setOngoingMissions(ArrayList<CrewMissionData> ongoingMissions) {
        this.ongoingMissions = ongoingMissions;
    }

    public Array<CrewPosition> getPositions() {
        return positions;
    }

    public void setPositions(Array<CrewPosition> positions) {
        this.positions = positions;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public UserRegistry<CrewUser> getRequests() {
        return requests;
    }

    public Array<UserSortType> getSortCategories() {
        return sortCategories;
    }

    public void setSortCategories(Array<UserSortType> sortCategories) {
        this.sortCategories = sortCategories;
    }

    /**
     * @param entry The user to look up
     * @return The position the user has been assigned in this crew or null if there isn't one.
     */
    public CrewPosition findPosition(CrewUser entry) {
        for (CrewPosition position : positions) {
            if (position.userId != null && position.userId.equals(entry.userId)) {
                return position;
            }
        }
        return null;
    }

    /**
     * @return whether any crew mate has taken a position
     */
    public boolean hasAssignedPositions() {
        // Requires positions to be set; it is null until setPositions is called.
        for (CrewPosition position : positions) {
            if (position.userId != null) {
                return true;
            }
        }
        return false;
    }

    public boolean isInviteRequested() {
        return inviteRequested;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Sets whether or not the crew is open
     */
    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * Replaces the position with the same id, or adds it if there is none.
     *
     * @param position A position to update on this crew
     */
    public void updatePosition(CrewPosition position) {
        // Ids are compared with equals, so each position and its id must not be null.
        for (int i = 0; i < positions.size; i++) {
            if (positions.b(i).id.equals(position.id)) {
                // Removes and reinserts at the same index so the position keeps its place in the
                // order.
                positions.c(i);
                positions.a(i, position);
                return;
            }
        }
        positions.a(position);
    }

    /**
     * Marks if an invite has been requested
     */
    public void setInviteRequested(boolean requested) {
        this.inviteRequested = requested;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Crew) {
            final Crew other = (Crew) obj;
            // Ids compare case-insensitively, so "ABC" and "abc" count as the same crew. hashCode
            // is overridden to match.
            return id.equalsIgnoreCase(other.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (id == null) {
            return 0;
        }
        int hash = 0;
        for (int i = 0; i < id.length(); i++) {
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(id.charAt(i)));
        }
        return hash;
    }

    @Override
    public String toString() {
        return "<Crew id=" + id + " name=" + name + "/>";
    }
}
