// Stand-in for the Ant Media WebRTC Android client (io.antmedia.webrtcandroidframework).
package io.antmedia.webrtcandroidframework;

import de.tavendo.autobahn.WebSocket;

public interface IWebRTCListener {
    void onPlayStarted();

    void onPlayFinished();

    void onPublishStarted();

    void onPublishFinished();

    void noStreamExistsToPlay();

    void onError(String description);

    void onSignalChannelClosed(WebSocket.WebSocketConnectionObserver.WebSocketCloseNotification notification);

    void onConnected();

    void onDisconnected();

    void onSurfaceInitialized();
}
