// Stand-in for Play Games saved games (com.google.android.gms.games.snapshot).
package com.google.android.gms.games.snapshot;

public interface SnapshotMetadata {
    String getTitle();

    String getUniqueName();
}
