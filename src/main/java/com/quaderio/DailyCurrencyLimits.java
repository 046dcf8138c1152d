package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.util.TimeUtils.Timestamp;

/**
 * Simple class to enclose and represent the daily limits settings for a currency type
 */
public class DailyCurrencyLimits {
    /// The daily amount of currency the user has received at the moment.
    private int dailyAmount;
    /// The maximum daily amount that a user can receive for the given currency at the moment.
    private int dailyMax;
    /// The time when the daily amount resets.
    private Timestamp dailyReset;

    public int getDailyAmount() {
        return dailyAmount;
    }

    public int getDailyMax() {
        return dailyMax;
    }

    public Timestamp getDailyReset() {
        return dailyReset;
    }

    public void load(ObjectMap<String, Object> map) {
        // The map values are used directly as ints, so the server must send numbers under these
        // keys.
        dailyAmount = map.e("daily_amount");
        dailyMax = map.e("daily_max");
        // daily_reset is read as seconds from now and converted to milliseconds. For example, 3600
        // becomes one hour ahead.
        dailyReset = Timestamp.fromNowMillis(map.e("daily_reset") * 1000);
    }
}
