/*
 * Serializable data holders for crew help: the request status with its options, reward progress,
 * other members' help requests, the player's own requests and claimable rewards. The types hold
 * public mutable fields only.
 */
package com.quaderio.crews;

import com.badlogic.gdx.utils.Array;
import com.quaderio.Event;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;

public class CrewHelpData implements Serializable {
    /**
     * Event type with no fields, nested here.
     */
    public static class CrewHelpScreen extends Event{}
    public CrewHelpRequestStatus crewHelpRequestStatus;
    public RewardStatusData rewardStatus;
    public Array<RemoteRequestData> otherRequests;
    /**
     * Own requests are untyped Objects, unlike otherRequests.
     */
    public Array<Object> selfRequests;
    public Array<ClaimBoxItem> claimableRewards;

    public static class CrewHelpRequestStatus implements Serializable{
        public boolean canRequest;
        public int maxClaimableLimit;
        /**
         * Countdowns use TimeUtils.Countdown here and in RewardStatusData, while RemoteRequestData
         * keeps seconds as a plain int beside a Timestamp.
         */
        public TimeUtils.Countdown seconds;
        public Array<CrewHelpRequestOption> requestOptions;
    }

    public static class CrewHelpRequestOption implements Serializable{
        public String type;
        public int amount;
    }

    public static class RewardStatusData implements Serializable{
        public boolean collected;
        public int current;
        public int total;
        public TimeUtils.Countdown seconds;
        public Reward reward;
    }

    public static class RemoteRequestData implements Serializable {
        public String requestId;
        public String userId;
        public ServerInventory inventory;
        public String name;
        public String type;
        public int at;
        public int total;
        public int seconds;
        public TimeUtils.Timestamp timestamp;
        public boolean noHelp;
    }

    /**
     * Pairs a reward with its id and the sender's login.
     */
    public static class ClaimBoxItem implements Serializable{
        public String rewardId;
        public String senderLogin;
        public Reward reward;
    }
}
