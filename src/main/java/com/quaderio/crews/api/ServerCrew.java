package com.quaderio.crews.api;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.CollectionUtils;
import com.quaderio.crews.CrewPosition;
import com.quaderio.crews.CrewRaids;
import com.quaderio.crews.CrewUser;
import com.quaderio.crews.CrewWar;
import com.quaderio.crews.flag.Flag;

import java.io.Serializable;
import java.util.ArrayList;

/** Generic crew object which comes directly from the servers */
public class ServerCrew implements Serializable {
    public String id;
    public String name;
    public String description;
    public Flag flag;
    public boolean open;
    /** Whether or not the user has requested an invite to this crew */
    public boolean requested;
    public int membersAt;
    public int membersCap;
    public CrewUser[] members;
    public CrewUser[] invitations;
    public CrewUser[] requests;
    public int newCount;
    public Array<ServerCrewMessage> messages;
    public Array<CrewPosition> positions;
    /** This could probably become more informative, but this just contains the list of categories as an array of string */
    public Array<String> memberCategories;
    /** This is the ID of the member category that is default */
    public String memberCategoriesDefault;
    /**
     * Shop, level and help stay raw maps and are converted elsewhere when needed.
     */
    public ObjectMap<String, Object> shop;
    public ObjectMap<String, Object> level;
    public ObjectMap<String, Object> help;
    public CrewRaids raids;
    public CrewWar war;
    /**
     * These lists use java.util.ArrayList while the other lists use gdx Array.
     */
    public ArrayList<ObjectMap<String, Object>> ongoingMissions;
    public ArrayList<ObjectMap<String, Object>> finishedMissions;
    public int rank;

    /**
     * The no-argument constructor lets the object be filled from server data.
     */
    public ServerCrew() {
    }

    /** Convenience constructor */
    public ServerCrew(String n, String d, Flag f) {
        name = n;
        description = d;
        flag = f;
    }

    /**
     * The members array wins over membersAt when it is present. An empty array gives 0 even if
     * membersAt is larger.
     */
    public int getMemberCount() {
        if (members != null) {
            return members.length;
        } else {
            return membersAt;
        }
    }

    @Override
    public String toString() {
        String s = " id=" + id;
        // The output lists members and invitations but not requests.
        return "<ServerCrew" + s +
                " members=[" + CollectionUtils.join(members) + "]" +
                " invitations=[" + CollectionUtils.join(invitations) + "]/>";
    }
}
