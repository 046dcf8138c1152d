/*
 * Serializable description of a competition: name, description, rules, banner URL and a list of
 * rank rewards. Each field carries a JsonKey naming the JSON key it maps to, such as banner_url
 * for bannerUrl. equals and hashCode cover all five fields, so two metadata objects compare equal
 * only when their reward lists match element by element and in order.
 */
package com.quaderio.competitions.models;

import com.quaderio.JsonKey;

import java.io.Serializable;
import java.util.List;

public class CompetitionMetadata implements Serializable {
    @JsonKey(value = "name")
    private String name;

    @JsonKey(value = "description")
    private String description;

    @JsonKey(value = "rules")
    private String rules;

    @JsonKey(value = "banner_url")
    private String bannerUrl;

    @JsonKey(value = "rewards")
    private List<CompetitionReward> rewards;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CompetitionMetadata that = (CompetitionMetadata) o;

        // bannerUrl is the only field allowed to be null in comparisons; a null on either side
        // matches only another null.
        if (bannerUrl != null ? !bannerUrl.equals(that.bannerUrl) : that.bannerUrl != null) return false;
        // name, description, rules and rewards are dereferenced directly, so equals and hashCode
        // need all four to be non-null; the rewards comparison goes through each
        // CompetitionReward.equals.
        return name.equals(that.name) && description.equals(that.description) && rules.equals(that.rules) && rewards.equals(that.rewards);
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public List<CompetitionReward> getRewards() {
        return rewards;
    }

    public String getRules() {
        return rules;
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + description.hashCode();
        result = 31 * result + rules.hashCode();
        result = 31 * result + (bannerUrl != null ? bannerUrl.hashCode() : 0);
        // The list hash is built from each CompetitionReward.hashCode, which parses the rank, so a
        // non-numeric rank makes this throw too.
        result = 31 * result + rewards.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "CompetitionMetadata{" +
                "name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", rules='" + rules + '\'' +
                ", bannerUrl='" + bannerUrl + '\'' +
                ", rewards=" + rewards +
                '}';
    }
}
