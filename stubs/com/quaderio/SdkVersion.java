// Stand-in for the Amazon GameCircle SDK's client SDK version (kept under the name the game uses).
package com.quaderio;

public class SdkVersion {
    private final String version;

    public SdkVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return version;
    }
}
