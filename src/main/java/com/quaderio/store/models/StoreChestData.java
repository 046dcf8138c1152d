package com.quaderio.store.models;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.AnnotatedDataObject;
import com.quaderio.ui.chest.ChestSlotData;
import com.quaderio.util.Json;
import com.quaderio.util.TimeUtils;

import java.io.Serializable;

/**
 * Data of a chest within the store
 */
public class StoreChestData extends AnnotatedDataObject<Object> implements Serializable {
    private TimeUtils.Countdown expiration;
    @SerializedField(name = "amount_free")
    private int amountFree;
    private ChestSlotData chestData;
    @SerializedField(name = "banner_url")
    private String bannerUrl;

    /**
     * The amount of free chests
     *
     * @return amount of free chests
     */
    public int getAmountFree() {
        return amountFree;
    }

    /**
     * @return the URL of the banner
     */
    public String getBannerUrl() {
        return bannerUrl;
    }

    /**
     * The underlying ChestSlotData associated with the chest datum
     *
     * @return single datum related to the chest
     */
    public ChestSlotData getChestData() {
        return chestData;
    }

    /**
     * The expiration of the chest
     *
     * @return the countdown until the chest expires
     */
    public TimeUtils.Countdown getExpiration() {
        return expiration;
    }

    @Override
    public void populate(GdxMap<String, Object> values) {
        super.populate(values);
        // chest_data is required; a map without it makes populate throw IllegalStateException after
        // the annotated fields have already been set.
        if (values.a("chest_data")) {
            chestData = new Json().fromObject(ChestSlotData.class, values.g("chest_data"));
        } else {
            throw new IllegalStateException("No ChestSlotData for StoreChestData!");
        }
        // When the key is absent, expiration stays null, or keeps its old value if this object is
        // parsed again.
        if (values.a("seconds_until_expired")) {
            expiration = new TimeUtils.Countdown(values.e("seconds_until_expired"));
        }
    }
}
