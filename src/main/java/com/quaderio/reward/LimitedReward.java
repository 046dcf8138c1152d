/*
 * Holds one reward entry read from serialized data, with its reward, description, optional id and
 * name, and a VIP-only flag.
 */
package com.quaderio.reward;

import com.quaderio.AnnotatedDataObject;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;

/**
 * Serialized reward entry; id and name are optional in the data, so equals and hashCode accept them
 * being null.
 */
public class LimitedReward extends AnnotatedDataObject<Object> implements Serializable {
    @AnnotatedDataObject.SerializedField(name = "id", required = false)
    private String id;
    @AnnotatedDataObject.SerializedField(name = "reward")
    private Reward reward;
    @AnnotatedDataObject.SerializedField(name = "description")
    private String description;
    @AnnotatedDataObject.SerializedField(name = "name", required = false)
    private String name;
    @AnnotatedDataObject.SerializedField(name = "vip_only")
    private boolean vipOnly;

    /**
     * Compares id and name with null treated as a value of its own, then description and reward.
     * It assumes description and reward are set. vipOnly takes no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LimitedReward that = (LimitedReward) o;

        if (id == null ? that.id != null : !id.equals(that.id)) {
            return false;
        }
        if (name == null ? that.name != null : !name.equals(that.name)) {
            return false;
        }
        if (!description.equals(that.description)) {
            return false;
        }
        return reward.equals(that.reward);
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public Reward getReward() {
        return reward;
    }

    /**
     * Uses the same four fields as equals, with a null id or name counting as 0. With both null
     * the result is 31 * description.hashCode() + reward.hashCode().
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + description.hashCode();
        result = 31 * result + reward.hashCode();
        return result;
    }

    public boolean isVipOnly() {
        return vipOnly;
    }
}
