/*
 * Adapts a single survey question to ArtistQuestion: the title comes from the question field,
 * while getId and getOptions always return null, so callers must handle null from both.
 */
package com.quaderio.parties.models;

import com.quaderio.JsonKey;

import java.io.Serializable;
import java.util.List;

public class Survey implements ArtistQuestion, Serializable {
    @JsonKey("duration")
    public int duration;

    @JsonKey("question")
    public String question;

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getTitle() {
        return question;
    }

    @Override
    public List<Option> getOptions() {
        return null;
    }
}
