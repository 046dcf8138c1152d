/*
 * Turns lists of string-keyed maps into serializable crew mission objects. parseMissions reads
 * each mission's scalar fields and hands the milestone, requirement and participant lists to the
 * nested classes' static parsers, which all build one object per map. Output order matches input
 * order. Participants, error message and go info are set only when the `a` call on their key
 * returns true; otherwise they stay null.
 */
package com.quaderio.ui.crews.missions;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.quests.Quest;
import com.quaderio.util.TimeUtils.Timestamp;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;
import java.util.ArrayList;

public class CrewMissionData implements Serializable {
    public boolean claimable;
    public int currentMilestone;
    public int currentPoints;
    public String description;
    public String errorMessage;
    public Quest.GoInfo go;
    public String image;
    public ArrayList<CrewMissionMilestone> milestones;
    public String missionId;
    public Timestamp missionSeconds;
    public Timestamp expirationSeconds;
    public ArrayList<CrewMissionRequirement> requirements;
    public String title;
    public int totalPoints;
    public ArrayList<CrewMissionParticipant> participants;

    /**
     * An empty input list yields an empty result, and a null list throws NullPointerException when
     * the loop starts.
     */
    public static ArrayList<CrewMissionData> parseMissions(ArrayList<ObjectMap<String, Object>> missionsMaps) {
        ArrayList<CrewMissionData> missions = new ArrayList<>();
        for (ObjectMap<String, Object> map : missionsMaps) {
            CrewMissionData data = new CrewMissionData();

            data.claimable = map.c("claimable");
            data.currentMilestone = map.e("current_milestone");
            data.currentPoints = map.e("current_points");
            data.description = map.i("description");
            data.missionId = map.i("mission_id");
            data.image = map.i("image");
            // Milestones and requirements are parsed unconditionally, unlike participants, so
            // these keys are read for every mission.
            data.milestones = CrewMissionMilestone.parseMilestones(map.h("milestones"));
            // The values under mission_seconds and expiration_seconds are each wrapped in a new
            // Timestamp.
            data.missionSeconds = new Timestamp(map.i("mission_seconds"));
            data.expirationSeconds = new Timestamp(map.i("expiration_seconds"));
            data.requirements = CrewMissionRequirement.parseRequirements(map.h("requirements"));
            data.title = map.i("title");
            data.totalPoints = map.e("total_points");

            // These optional fields keep their null default when the `a` check is false, so
            // readers must handle null participants, errorMessage and go.
            if (map.a("participants")) {
                data.participants = CrewMissionParticipant.parseParticipants(map.h("participants"));
            }

            if (map.a("error_message")) {
				data.errorMessage = map.i("error_message");
            }
            if (map.a("go")) {
				// go info is built by Quest.GoInfo.fromMap from the value under "go".
				data.go = Quest.GoInfo.fromMap(map.g("go"));
            }

            missions.add(data);
        }

        return missions;
    }

    /**
     * One milestone of a mission, with its point threshold, achieved and claimed flags, and
     * rewards.
     */
    public static class CrewMissionMilestone implements Serializable {
        public boolean achieved;
        public boolean claimed;
        public int points;
        public ArrayList<Reward> rewards;

        public static ArrayList<CrewMissionMilestone> parseMilestones(Array<GdxMap<String, Object>> missionMilestones) {
            ArrayList<CrewMissionMilestone> milestones = new ArrayList<>();
            for (GdxMap<String, Object> map : missionMilestones) {
                CrewMissionMilestone milestone = new CrewMissionMilestone();

                milestone.achieved = map.c("achieved");
                milestone.claimed = map.c("claimed");
                milestone.points = map.e("points");
                // The list returned by Reward.fromMaps is cast to ArrayList to fit the field type.
                milestone.rewards = (ArrayList<Reward>) Reward.fromMaps(map.h("rewards"));

                milestones.add(milestone);
            }

            return milestones;
        }
    }

    public static class CrewMissionRequirement implements Serializable {
        public int points;
        public String text;

        /**
         * Despite the parameter name, this receives the maps under "requirements"; each yields
         * points and text.
         */
        public static ArrayList<CrewMissionRequirement> parseRequirements(Array<GdxMap<String, Object>> missionMilestones) {
            ArrayList<CrewMissionRequirement> crewMissionRequirements = new ArrayList<>();
            for (GdxMap<String, Object> map : missionMilestones) {
                CrewMissionRequirement crewMissionRequirement = new CrewMissionRequirement();

                crewMissionRequirement.points = map.e("points");
                crewMissionRequirement.text = map.i("text");

                crewMissionRequirements.add(crewMissionRequirement);
            }

            return crewMissionRequirements;
        }
    }

    /**
     * A crew member's contribution to a mission: login, user id and points.
     */
    public static class CrewMissionParticipant implements Serializable {
        public String login;
        public int points;
        public String userId;

        /**
         * Called only when the mission map passes the participants check; otherwise the
         * participants field stays null.
         */
        public static ArrayList<CrewMissionParticipant> parseParticipants(Array<GdxMap<String, Object>> participantsMaps) {
            ArrayList<CrewMissionParticipant> participants = new ArrayList<>();
            for (GdxMap<String, Object> map : participantsMaps) {
                CrewMissionParticipant participant = new CrewMissionParticipant();

                participant.login = map.i("login");
                participant.points = map.e("points");
                participant.userId = map.i("user_id");

                participants.add(participant);
            }

            return participants;
        }
    }
}
