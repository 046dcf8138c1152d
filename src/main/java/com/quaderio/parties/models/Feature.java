/*
 * Lists the party features, each tied to a serialized id, a display string and a remote config
 * entry, while fromId and toString convert between a feature and that id.
 */
package com.quaderio.parties.models;

import com.quaderio.SerializedName;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.gen.Strings;

/**
 * Represents a feature of a party
 *
 */
public enum Feature {
    @SerializedName("song_queue")
    SONG_QUEUE("song_queue", Strings.bmw, RemoteConfig.SONG_QUEUE_ENABLED),
    @SerializedName("pinned_messages")
    PINNED_MESSAGES("pinned_messages", Strings.cdV, RemoteConfig.PINNED_MESSAGES_ENABLED);

    /**
     * Scans values() in declaration order; an unknown or null id matches nothing and yields null,
     * so callers must check the result.
     */
    public static Feature fromId(String id) {
        for(Feature f : Feature.values()) {
            if(f.id.equals(id)) return f;
        }

        return null;
    }

    private String id;
    private String title;
    private RemoteConfig firebaseConfig;

    Feature(String id, String title, RemoteConfig firebaseConfig) {
        this.id = id;
        this.title = title;
        this.firebaseConfig = firebaseConfig;
    }

    @Override
    public String toString() {
        return id;
    }
}
