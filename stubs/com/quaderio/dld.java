// Stands in for the engine's helper that MonstersDownloaderScreen asks for a loaded image's GL setting; the stand-in engine keeps no GL state, so every image gets texture unit 0.
package com.quaderio;

public class dld {
    public static int a(String path) {
        return 0;
    }
}
