/*
 * Reads the optional "save_me" part of a song into `SaveMeSettings`, holding a price, a time and
 * two flags. A song that fails the `a` check for it yields null rather than a default object, so
 * callers must check for null.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.player.items.Price;

public class SaveMe implements SaveMeSettings {
    private Price price;
    private float time;
    private boolean hasReward, adEnabled;

    public static SaveMeSettings load(GdxMap<String, Object> song) {
        if (song.a("save_me")) {
            SaveMe saveMe = new SaveMe();
            GdxMap<String, Object> saveMeData = song.g("save_me");
            // The currency and the amount are combined into one `Price` through `Price.fromParts`.
            saveMe.price = Price.fromParts(saveMeData.i("currency"), saveMeData.e("amount"));
            saveMe.time = saveMeData.d("time");
            saveMe.hasReward = saveMeData.c("has_reward");
            saveMe.adEnabled = saveMeData.c("ad_enabled");
            return saveMe;
        }
        return null;
    }

    @Override
    public Price getPrice() {
        return price;
    }

    @Override
    public float getTime() {
        return time;
    }

    @Override
    public boolean isAdEnabled() {
        return adEnabled;
    }
}
