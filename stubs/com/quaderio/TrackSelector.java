// Stand-in for ExoPlayer's track selector (kept under the name the game uses).
package com.quaderio;

public class TrackSelector {
}
