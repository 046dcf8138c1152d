/*
 * Declares the read-only question view that ArtistPoll and Survey implement.
 */
package com.quaderio.parties.models;

import java.io.Serializable;
import java.util.List;

public interface ArtistQuestion extends Serializable {
    int getDuration();

    String getId();

    String getTitle();

    List<Option> getOptions();
}
