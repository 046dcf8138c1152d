/*
 * Data object for one league participant. Reward, score and id are serialized fields, and the user
 * is built in populate from an optional "user" entry. Equality compares reward, score and id only.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.vw.api.Reward;

public class LeagueParticipant extends AnnotatedDataObject<Object> {
    @SerializedField(name = "reward")
    private Reward reward;

    @SerializedField(name = "score")
    private int score;

    @SerializedField(name = "id")
    private String participantId;

    /**
     * Not a serialized field; null whenever the last populated map had no "user" entry.
     */
    private UserObject user;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LeagueParticipant that = (LeagueParticipant) o;

        if (reward != null ? !reward.equals(that.reward) : that.reward != null) return false;
        if (score != that.score) {
            return false;
        }
        return participantId.equals(that.participantId);

    }

    @Override
    public int hashCode() {
        // Combines the hashes as ((score*31+reward)*31+id)*31+user, using 0 for a null reward or
        // user.
        int result = score;
        result = 31 * result + (reward != null ? reward.hashCode() : 0);
        result = 31 * result + participantId.hashCode();
        result = 31 * result + (user != null ? user.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Participant{" +
            "id=" + participantId +
            "score=" + score +
            ", reward=" + reward +
            ", user=" + user +
            '}';
    }

    public String getParticipantId() {
        return participantId;
    }

    public Reward getReward() {
        return reward;
    }

    public int getScore() {
        return score;
    }

    public UserObject getUser() {
        return user;
    }

    @Override
    public void populate(GdxMap<String, Object> map) {
        super.populate(map);
        if (map.a("user")) {
            user = UserObject.fromMap(map.g("user"));
        } else {
            user = null;
        }
    }
}
