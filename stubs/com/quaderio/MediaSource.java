// Stand-in for ExoPlayer's media source (kept under the name the game uses).
package com.quaderio;

public interface MediaSource {
    /** Frees what the source holds once the player is done with it. */
    void release();
}
