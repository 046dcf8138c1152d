// Stand-in for ExoPlayer's playback parameters (kept under the name the game uses): speed and pitch.
package com.quaderio;

public final class PlaybackParameters {
    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
