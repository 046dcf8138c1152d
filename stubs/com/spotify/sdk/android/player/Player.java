// Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player).
package com.spotify.sdk.android.player;

public interface Player {
    interface NotificationCallback {
        void onPlaybackEvent(PlayerEvent event);

        void onPlaybackError(Error error);
    }

    interface OperationCallback {
        void onSuccess();

        void onError(Error error);
    }

    boolean addConnectionStateCallback(ConnectionStateCallback callback);

    boolean addNotificationCallback(NotificationCallback callback);

    boolean removeConnectionStateCallback(ConnectionStateCallback callback);

    boolean removeNotificationCallback(NotificationCallback callback);

    void playUri(OperationCallback callback, String uri, int index, int positionMs);

    void pause(OperationCallback callback);

    void resume(OperationCallback callback);

    void setRepeat(OperationCallback callback, boolean enabled);

    void setShuffle(OperationCallback callback, boolean enabled);
}
