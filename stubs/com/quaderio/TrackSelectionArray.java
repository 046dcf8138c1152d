// Stands in for ExoPlayer's TrackSelectionArray (kept under the name the game uses): the tracks selected for playback.
package com.quaderio;

public class TrackSelectionArray {
}
