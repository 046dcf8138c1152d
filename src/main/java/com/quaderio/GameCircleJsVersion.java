package com.quaderio;

/**
 * The version of the game circle js layer that the user agent names.
 */
public class GameCircleJsVersion {
    private final String version;

    public GameCircleJsVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
