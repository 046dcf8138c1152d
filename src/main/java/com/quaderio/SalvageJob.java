/*
 * Parses a salvage offer from a server map into its rewards, its salvage and hurry prices and an
 * optional countdown, once, through fromMap.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.player.items.Price;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

public class SalvageJob {
    private final Array<Reward> rewards = new Array<>();
    private TimeUtils.Countdown countdown;
    private Price salvageCost;
    private Price hurryCost;

    public static SalvageJob fromMap(GdxMap<String, Object> map) {
        SalvageJob job = new SalvageJob();
        // Each entry under rewards becomes one Reward, kept in the map's order.
        for (GdxMap<String, Object> m : map.h("rewards")) {
            job.rewards.a(Reward.fromMap(m));
        }
        job.salvageCost = Price.fromParts(map.i("salvage_currency"), map.e("salvage_cost"));
        job.hurryCost = Price.fromParts(map.i("hurry_currency"), map.e("hurry_cost"));

        // When the check on seconds_to_complete fails, the countdown stays null, so isCountingDown
        // is false and getExpiry returns null.
        if (map.a("seconds_to_complete")) {
            job.countdown = new TimeUtils.Countdown(map.d("seconds_to_complete"));
        }
        return job;
    }

    private SalvageJob() { }

    public TimeUtils.Timestamp getExpiry() {
        // Returns the Countdown itself typed as a Timestamp.
        return countdown;
    }

    public Array<Reward> getRewards() {
        return rewards.b();
    }

    public Price getSalvageCost() {
        return salvageCost;
    }

    public boolean isCountingDown() {
        // True only while a countdown exists and isInFuture reports true.
        return !((countdown == null) || !countdown.isInFuture());
    }
}
