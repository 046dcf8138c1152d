package com.quaderio;

/**
 * The version of the game circle client that the user agent names.
 */
public class GameCircleVersion {
    private final String version;

    public GameCircleVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
