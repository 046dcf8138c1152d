/*
 * Lists the three host leaderboard periods, each with a fixed index and a display name, for the
 * LeaderboardTypeInfo interface.
 */
package com.quaderio.host.leaderboard;

import com.quaderio.LeaderboardTypeInfo;
import com.quaderio.app.AppUtils;
import com.quaderio.gen.Strings;

/**
 * The type of the leaderboard.
 */
public enum HostLeaderboardType implements LeaderboardTypeInfo {

    DAILY(0),
    WEEKLY(1),
    TOTAL(2);
    private final int  index;

    private HostLeaderboardType(final int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public String getName() {
        switch (this) {
            case TOTAL:
                return Strings.ahO;
            case DAILY:
                return Strings.FH;
            case WEEKLY:
                return Strings.ast;
            default:
                // None of the three constants reaches this branch; a new constant without a case
                // logs a non-fatal error and shows "Unknown" instead of throwing.
                AppUtils.logNonFatal(new IllegalStateException("Cant find name for given leaderboard type"));
                return "Unknown";
        }
    }
}
