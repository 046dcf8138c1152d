/*
 * Serializable pairing of a rank, held as the JSON string under "rank", with the title and
 * subtitle metadata under the JSON key "reward".
 */
package com.quaderio.competitions.models;

import com.quaderio.JsonKey;

import java.io.Serializable;

public class CompetitionReward implements Serializable {
    @JsonKey(value = "rank")
    private String rank;

    @JsonKey(value = "reward")
    private CompetitionRewardMetadata metadata;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CompetitionReward that = (CompetitionReward) o;

        if (metadata != null ? !metadata.equals(that.metadata) : that.metadata != null) return false;
        // Ranks compare as strings here, while hashCode uses the parsed number; equal strings
        // always parse to equal numbers, so the two stay consistent.
        return rank.equals(that.rank);

    }

    public CompetitionRewardMetadata getMetadata() {
        return metadata;
    }

    /**
     * Parsed on every call rather than stored, so "3" gives 3 and a non-numeric rank throws
     * NumberFormatException each time.
     */
    public int getRankValue() {
        return Integer.parseInt(rank);
    }

    @Override
    public int hashCode() {
        int result = getRankValue();
        // metadata is dereferenced here, so hashCode needs it non-null even though equals accepts
        // null.
        result = 31 * result + metadata.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "CompetitionReward{" +
                "rank='" + rank + '\'' +
                ", metadata=" + metadata +
                '}';
    }
}
