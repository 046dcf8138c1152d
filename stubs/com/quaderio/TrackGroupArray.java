// Stands in for ExoPlayer's TrackGroupArray (kept under the name the game uses): the track groups of the media being played.
package com.quaderio;

public class TrackGroupArray {
}
