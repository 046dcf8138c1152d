package com.quaderio;

import java.io.Serializable;

/**
 * The image of a chat group, by its URL.
 */
public class GroupImage implements Serializable {
    private final String url;

    public GroupImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
