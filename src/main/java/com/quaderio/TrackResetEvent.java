package com.quaderio;

/**
 * Clears the current camera track unless it is looping
 */
public class TrackResetEvent extends Event {
}
