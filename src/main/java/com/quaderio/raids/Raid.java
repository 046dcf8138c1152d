/*
 * Deprecated serializable raid description: rewards, energy cost, lock and engagement flags, the
 * last completion time, and a LastAttack that records the login and time of the latest attack.
 */
package com.quaderio.raids;

import com.badlogic.gdx.utils.Array;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;

@Deprecated
public class Raid implements Serializable {
    public static class LastAttack implements Serializable {
        public TimeUtils.Timestamp timestamp;
        public String login;
    }

    public String id;
    public String title;
    public String description;
    public Array<Reward> rewards;
    public int energy;
    public boolean engaged;
    public TimeUtils.Timestamp lastCompleted;
    public boolean locked;
    /**
     * Acts are kept as untyped objects.
     */
    public Array<Object> acts;
    public LastAttack lastAttack;
}
