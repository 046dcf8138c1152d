// Stand-in for Play Games (com.google.android.gms.games): a signed-in player.
package com.google.android.gms.games;

public interface Player {
    String getPlayerId();

    String getDisplayName();
}
