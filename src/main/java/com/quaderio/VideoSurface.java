package com.quaderio;

/** The surface a video is drawn to; disposed when the video is done with. */
public interface VideoSurface {
    void dispose();
}
