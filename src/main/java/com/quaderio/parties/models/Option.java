/*
 * Holds one poll option: the annotated fields are filled from serialized data, while the vote
 * count and winner flag are written by the owning Poll during each update.
 */
package com.quaderio.parties.models;

import com.quaderio.AnnotatedDataObject;
import com.quaderio.AnnotatedDataObject.SerializedField;

import java.io.Serializable;

/**
 * Represents an option of a poll.
 *
 */
public class Option extends AnnotatedDataObject<Object> implements Serializable {
    @SerializedField(name = "id")
    private String id;
    @SerializedField(name = "title")
    private String title;
    @SerializedField(name = "description")
    private String description;
    @SerializedField(name = "thumbnail")
    private String thumbnail;
    @SerializedField(name = "uri")
    private String uri;
    @SerializedField(name = "live")
    private boolean live;
    @SerializedField(name = "duration")
    private int duration;
    @SerializedField(name = "subtitle")
    private String subtitle;
    /**
     * These two fields carry no SerializedField annotation, so serialized data leaves them alone;
     * Poll.populate sets them through setVotes and setWinner.
     */
    private int votes;
    private boolean winner;

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public void setWinner(boolean winner) {
        this.winner = winner;
    }

    public int getVotes() {
        return votes;
    }

    /**
     * Returns the serialized title field, just as getImageUrl below returns the thumbnail field.
     */
    public String getText() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return thumbnail;
    }
}
