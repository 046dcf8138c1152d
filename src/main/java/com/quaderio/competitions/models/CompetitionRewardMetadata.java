/*
 * Serializable title and subtitle shown for one competition reward, read from the JSON keys
 * "title" and "subtitle"; only the title has a getter.
 */
package com.quaderio.competitions.models;

import com.quaderio.JsonKey;

import java.io.Serializable;

public class CompetitionRewardMetadata implements Serializable {
    @JsonKey(value = "title")
    private String title;

    @JsonKey(value = "subtitle")
    private String subtitle;

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CompetitionRewardMetadata that = (CompetitionRewardMetadata) o;

        // Both strings are dereferenced, so equals and hashCode need title and subtitle to be
        // non-null.
        return title.equals(that.title) && subtitle.equals(that.subtitle);
    }

    @Override
    public int hashCode() {
        int result = title.hashCode();
        result = 31 * result + subtitle.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "CompetitionRewardMetadata{" +
                "title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                '}';
    }
}
