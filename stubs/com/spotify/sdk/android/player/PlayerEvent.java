// Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player).
package com.spotify.sdk.android.player;

public enum PlayerEvent {
    kSpPlaybackNotifyAudioDeliveryDone
}
