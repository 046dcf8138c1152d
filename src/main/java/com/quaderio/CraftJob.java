/*
 * Holds one crafting job built from a server map: its craft id, essence requirement, reward, hurry
 * and stone prices, crafting time and an optional countdown. fromMap creates a job, and updateFrom
 * fills or refreshes an existing one in place, so a job kept across refreshes keeps its identity
 * and craftId. The local claimed flag and the countdown together decide isDone and isReady, and
 * markClaimed and reset change them without a server map.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.gen.Strings;
import com.quaderio.player.items.Price;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

public class CraftJob {
    public final String craftId;
    private RequirementSet.Requirement essence;
    private Reward reward;
    private TimeUtils.Countdown countdown;
    private Price hurryCost;
    private Price stoneCost;
    private boolean claimed;
    private int craftingTime;

    public static CraftJob fromMap(GdxMap<String, Object> map) {
        final String craftId = map.i("craft_id");
        return updateFrom(new CraftJob(craftId), map);
    }

    /**
     * Mutates and returns the job it is given rather than copying it. When the check on
     * seconds_to_complete fails, any earlier countdown is cleared instead of kept. The claimed
     * flag is never touched here.
     */
    public static CraftJob updateFrom(CraftJob existing, GdxMap<String, Object> map) {
        if (map.a("seconds_to_complete")) {
            existing.countdown = new TimeUtils.Countdown(map.d("seconds_to_complete"));
        } else {
            existing.countdown = null;
        }
        existing.hurryCost = Price.fromParts(map.i("hurry_currency"), map.e("hurry_cost"));
        // The stone price always uses the fixed currency "stones", while the hurry price takes its
        // currency from hurry_currency.
        existing.stoneCost = Price.fromParts("stones", map.e("cost"));
        existing.reward = Reward.fromMap(map.g("reward"));

        String essence = map.i("essence_id");
        existing.essence = new RequirementSet.Requirement(map.i("type"), essence, Strings.forKey(essence), map.e("essence_amount"));
        existing.craftingTime = map.e("crafting_time");
        return existing;
    }

    private CraftJob(String craftId) {
        this.craftId = craftId;
    }

    public TimeUtils.Countdown getCountdown() {
        return countdown;
    }

    public int getCraftingTime() {
        return craftingTime;
    }

    public Price getHurryCost() {
        return hurryCost;
    }

    public RequirementSet.Requirement getEssence() {
        return essence;
    }

    public Reward getReward() {
        return reward;
    }

    public Price getStoneCost() {
        return stoneCost;
    }

    public boolean isDone() {
        // A claimed job counts as done even with no countdown; otherwise it needs a countdown that
        // has expired.
        return claimed || countdown != null && countdown.isExpired();
    }

    public boolean isReady() {
        // True only when a countdown exists and isInFuture reports true; a null countdown gives
        // false.
        return !((countdown == null) || !countdown.isInFuture());
    }

    public void reset() {
        claimed = false;
        countdown = null;
    }

    public void markClaimed() {
        countdown = null;
        claimed = true;
    }
}
