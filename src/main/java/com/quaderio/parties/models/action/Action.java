/*
 * A party action read from the "id", "type" and "parameters" fields through serialized-field
 * annotations and exposed through read-only getters. The nested ActionType enum pairs each known
 * action kind with its wire string, which stays available through getValue.
 */
package com.quaderio.parties.models.action;

import com.quaderio.ActionParameters;
import com.quaderio.AnnotatedDataObject;
import com.quaderio.Preconditions;

public class Action extends AnnotatedDataObject<Object> {
    @AnnotatedDataObject.SerializedField(name = "id")
    private String id;

    @AnnotatedDataObject.SerializedField(name = "type")
    private String type;

    @AnnotatedDataObject.SerializedField(name = "parameters")
    private ActionParameters parameters;

    public String getId() {
        return id;
    }

    public ActionParameters getParameters() {
        return parameters;
    }

    public String getType() {
        return type;
    }

    public enum ActionType {
        PLAYLIST("playlist"),
        PLAYLIST_VOTING("playlist_voting"),
        YOUTUBE_STREAM("youtube_stream"),
        YOUTUBE_VIDEO("youtube_video");

        private String type;

        ActionType(String type) {
            // Each constant's string is checked as non-null when the enum is initialised.
            this.type = Preconditions.notNull(type);
        }

        public String getValue() {
            return type;
        }
    }
}
