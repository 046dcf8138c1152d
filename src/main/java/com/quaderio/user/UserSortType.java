/*
 * Lists the criteria for sorting user lists. fromDisplayName turns English labels, plus one key,
 * into constants and falls back to LAST_ONLINE. getDisplayName returns the matching Strings entry,
 * reaching POWER through its default branch.
 */
package com.quaderio.user;

import com.quaderio.gen.Strings;

public enum UserSortType {
    DEFENSE_PR,
    LAST_ONLINE,
    LEVEL,
    POSITION,
    POWER,
    REQUESTS,
    STONES,
    TROPHY,
    XP;

    public static UserSortType fromDisplayName(String sortTypeDisplayName) {
        // Any unknown label, such as "Gold", gives LAST_ONLINE, and a null argument throws
        // NullPointerException from the string switch.
        switch (sortTypeDisplayName) {
            case "Last Online":
                return LAST_ONLINE;
            case "Level":
                return LEVEL;
            case "Power Rating":
                return POWER;
            case "Stone Donation":
                return STONES;
            case "Troop XP":
                return XP;
            case "Trophies":
                return TROPHY;
            case "Requests to Join":
                return REQUESTS;
            // POSITION is matched by this key rather than by an English label.
            case "troop_position_tab":
                return POSITION;
            case "Defense PR":
                return DEFENSE_PR;
            default:
                return LAST_ONLINE;
        }
    }

    public String getDisplayName() {
        switch (this) {
            case DEFENSE_PR:
                return Strings.DEFENSE_PR;
            case LAST_ONLINE:
                return Strings.LAST_ONLINE;
            case LEVEL:
                return Strings.LEVEL;
            case REQUESTS:
                return Strings.REQUESTS_TO_JOIN;
            case TROPHY:
                return Strings.TROPHIES;
            case STONES:
                return Strings.STONE_DONATION;
            case XP:
                return Strings.TROOP_XP;
            case POSITION:
                return Strings.TROOP_POSITION;
            default:
                // Only POWER reaches the default branch, since every other constant has its own
                // case.
                return Strings.POWER_RATING;
        }
    }
}
