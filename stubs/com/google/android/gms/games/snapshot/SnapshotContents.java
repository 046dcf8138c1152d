// Stand-in for Play Games saved games (com.google.android.gms.games.snapshot).
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public interface SnapshotContents {
    byte[] readFully() throws IOException;
}
