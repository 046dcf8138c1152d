// Stand-in for ExoPlayer's video listener (kept under the name the game uses).
package com.quaderio;

public interface VideoListener {
    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onRenderedFirstFrame();
}
