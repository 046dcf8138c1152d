/*
 * Plays a remote WebRTC stream inside this surface view. The constructor creates a WebRTCClient
 * with this view as listener and renderer, starts it in play mode with texture capture, and routes
 * audio to the speakerphone. WebRTC callbacks then arrive here; most only log, while errors and
 * disconnects are passed to the StreamingListener on the UI thread. dispose stops the stream,
 * releases the client and stops audio, and the disposed flag it sets blocks disconnect reports and
 * scaling changes afterwards.
 */
package com.quaderio.video.streaming;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.View;

import com.quaderio.debug.Log;
import com.quaderio.Preconditions;
import com.quaderio.Disposable;

import de.tavendo.autobahn.WebSocket;

import io.antmedia.webrtcandroidframework.IWebRTCListener;
import io.antmedia.webrtcandroidframework.WebRTCClient;
import io.antmedia.webrtcandroidframework.apprtc.AppRTCAudioManager;

import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

/**
 * Code to display video from a WebRTC stream as a native widget.
 */
public class NativeStreamingView extends SurfaceViewRenderer implements Disposable, IWebRTCListener {
    /**
     * Receives stream problems; this view calls both methods on the activity's UI thread.
     */
    public interface StreamingListener {
        void onStreamError(String description);

        void onStreamDisconnected();
    }

    private final Log log = new Log(getClass());
    private final Activity activity;
    private final StreamingListener listener;
    private final WebRTCClient client;
    private AppRTCAudioManager audioManager;
    /**
     * Set only inside dispose's UI-thread block, and read in onDisconnected and onPlayStarted to
     * ignore events after teardown.
     */
    private boolean disposed;

    public NativeStreamingView(Activity activity, String url, String streamId, StreamingListener listener) {
        super(activity);
        this.activity = Preconditions.checkNotNull(activity);
        this.listener = Preconditions.checkNotNull(listener);
        log.verboseFormat("NativeStreamingView(%s, %s)", url, streamId);

        // This view serves as both the callback listener and the second video renderer passed to
        // the client.
        client = new WebRTCClient(this, activity, null);
        client.setVideoRenderers(null, this);

        // Start the stream
        final Intent intent = new Intent();
        intent.putExtra("org.appspot.apprtc.CAPTURETOTEXTURE", true);
        // The client is initialized in play mode before startStream is called, with the intent
        // extra turning on capture to texture.
        client.init(url, streamId, "play", null, intent);
        client.startStream();

        // Enable speakerphone
        audioManager = AppRTCAudioManager.create(activity);
        audioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
        audioManager.start((newAudioDevice, availableDevices) -> log.verboseFormat("onAudioManagerDevicesChanged(%s, %s)", newAudioDevice, availableDevices));

        // Ensure that the view is visible
        setVisibility(View.VISIBLE);
    }

    @Override
    public void dispose() {
        // Teardown runs on the UI thread. The disposed check makes every dispose after the first
        // do nothing, and audio is stopped only after the client's resources are released.
        activity.runOnUiThread(() -> {
            log.verboseFormat("dispose() %b", disposed);
            if (disposed) {
                return;
            }
            disposed = true;

            // Stop the stream
            client.stopStream();
            client.releaseResources();

            // Stop local audio
            audioManager.stop();
        });
    }

    @Override
    public void noStreamExistsToPlay() {
        activity.runOnUiThread(() -> log.error("noStreamExistsToPlay"));
    }

    @Override
    public void onConnected() {
        activity.runOnUiThread(() -> log.verbose("onConnected"));
    }

    @Override
    public void onDisconnected() {
        activity.runOnUiThread(() -> {
            log.verboseFormat("onDisconnected, disposed=%b", disposed);
            // A disconnect that arrives after dispose is expected and is not reported to the
            // listener.
            if (!disposed) {
                listener.onStreamDisconnected();
            }
        });
    }

    @Override
    public void onError(String description) {
        // Unlike disconnects, errors are passed on even after dispose.
        activity.runOnUiThread(() -> {
            log.errorFormat("onError(%s)", description);
            listener.onStreamError(description);
        });
    }

    @Override
    public void onPlayFinished() {
        activity.runOnUiThread(() -> log.verbose("onPlayFinished"));
    }

    @Override
    public void onPlayStarted() {
        log.verbose("onPlayStarted");
        // Runs on the calling thread rather than through runOnUiThread, and is skipped once
        // disposed so a released client is not touched.
        if (!disposed) {
            // Scale to fit instead of cropping
            client.switchVideoScaling(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        }
    }

    @Override
    public void onPublishFinished() {
        log.verbose("onPublishFinished");
    }

    @Override
    public void onPublishStarted() {
        log.verbose("onPublishStarted");
    }

    @Override
    public void onSignalChannelClosed(WebSocket.WebSocketConnectionObserver.WebSocketCloseNotification notification) {
        log.verboseFormat("onSignalChannelClosed(%s)", notification);
    }

    @Override
    public void onSurfaceInitialized() {
        log.verbose("onSurfaceInitialized");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Each surface override calls the superclass first, so the renderer handles the surface
        // change before the logging.
        super.surfaceChanged(holder, format, width, height);
        log.verboseFormat("surfaceChanged(%d, %d, %d)", format, width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        log.verbose("surfaceCreated");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        log.verbose("surfaceDestroyed");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        log.verboseFormat("onMeasure(%d, %d)", widthMeasureSpec, heightMeasureSpec);
    }
}
