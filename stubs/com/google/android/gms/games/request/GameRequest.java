// Stand-in for Play Games requests (com.google.android.gms.games.request).
package com.google.android.gms.games.request;

import com.google.android.gms.games.Player;

public interface GameRequest {
    String getRequestId();

    Player getSender();

    int getType();
}
