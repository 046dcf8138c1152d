package com.quaderio;

/**
 * Signals to the {@link TutorialFingerView} that a hold should be demonstrated
 * with the finger.
 */
public class HoldFingerEvent extends Event {

}
