/*
 * Holds a poll read from JSON, with each field filled from its @JsonKey name, and serves it
 * through ArtistQuestion; partyId is stored but has no getter.
 */
package com.quaderio.parties.models;

import com.quaderio.JsonKey;

import java.util.ArrayList;
import java.util.List;

public class ArtistPoll implements ArtistQuestion {
    @JsonKey("duration")
    private int duration;
    @JsonKey("id")
    private String id;
    @JsonKey("party_id")
    private String partyId;
    @JsonKey("title")
    private String title;
    /**
     * Starts empty and is never replaced; getOptions hands out this same list rather than a copy.
     */
    @JsonKey("options")
    private final List<Option> options = new ArrayList<>();

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public List<Option> getOptions() {
        return options;
    }

}
