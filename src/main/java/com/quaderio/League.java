/*
 * Data object for a league. The id and participants come from serialized fields, and the countdown
 * is built from the "expires_in" entry on load. Equality covers all three values.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.util.TimeUtils;

public class League extends AnnotatedDataObject<Object> {
    @SerializedField(name = "id")
    private String leagueId;

    @SerializedField(name = "participants")
    private Array<LeagueParticipant> participants = new Array<>();

    /**
     * Not serialized; stays null until load runs.
     */
    private TimeUtils.Countdown countdown;

    @Override
    public void load(GdxMap<String, Object> map) {
        super.load(map);
        // Runs after super.load so that the serialized fields are filled before the countdown is
        // read from the same map.
        countdown = TimeUtils.Countdown.fromMap(map, "expires_in");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        League league = (League) o;

        if (countdown != null ? !countdown.equals(league.countdown) : league.countdown != null) return false;
        if (participants != null ? !participants.equals(league.participants) : league.participants != null)
            return false;
        return leagueId.equals(league.leagueId);
    }

    @Override
    public int hashCode() {
        // Mixes the id and participants but not the countdown, so equal leagues still hash alike;
        // e.g. id hash h with participants p1, p2 gives 31*(31*h+p1)+p2.
        int result = leagueId.hashCode();
        for (LeagueParticipant participant : participants) {
            result = 31 * result + participant.hashCode();
        }
        return result;
    }

    @Override
    public String toString() {
        return "League{" +
            "id='" + leagueId + '\'' +
            ", countdown=" + countdown +
            ", participants=" + participants +
            '}';
    }

    public TimeUtils.Countdown getCountdown() {
        return countdown;
    }

    public String getLeagueId() {
        return leagueId;
    }

    public Array<LeagueParticipant> getParticipants() {
        return participants;
    }
}
