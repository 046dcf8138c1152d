// Stand-in for the Ant Media WebRTC Android client (io.antmedia.webrtcandroidframework): the streaming server cannot be reached.
package io.antmedia.webrtcandroidframework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class WebRTCClient {
    private final IWebRTCListener listener;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SurfaceViewRenderer pipRenderer;
    private SurfaceViewRenderer fullscreenRenderer;
    private String url;
    private String streamId;
    private String mode;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
    private boolean streaming;

    public WebRTCClient(IWebRTCListener listener, Context context, Object options) {
        this.listener = listener;
        this.context = context;
    }

    public void setVideoRenderers(SurfaceViewRenderer pipRenderer, SurfaceViewRenderer fullscreenRenderer) {
        this.pipRenderer = pipRenderer;
        this.fullscreenRenderer = fullscreenRenderer;
    }

    public void init(String url, String streamId, String mode, String token, Intent intent) {
        this.url = url;
        this.streamId = streamId;
        this.mode = mode;
    }

    /** Starts the stream; the signalling server cannot be reached, so the listener receives an error. */
    public void startStream() {
        // No server is contacted. The failure is posted to the main looper, so calling stopStream
        // or releaseResources before it runs suppresses onError.
        streaming = true;
        handler.post(() -> {
            if (streaming) {
                streaming = false;
                listener.onError("Could not connect to " + url);
            }
        });
    }

    public void stopStream() {
        streaming = false;
    }

    public void releaseResources() {
        streaming = false;
        pipRenderer = null;
        fullscreenRenderer = null;
    }

    /**
     * Only stores the value; the renderers are never rescaled.
     */
    public void switchVideoScaling(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }
}
