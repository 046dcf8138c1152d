package com.quaderio;

/**
 * Component carrying the path of the background music file.
 */
public class MusicTrack2 extends BaseComponent<MusicTrack2> {
    public String path;

    public MusicTrack2(String path) {
        this.path = path;
    }
}
