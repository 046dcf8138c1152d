package com.quaderio;

/**
 * Signals to the {@link TutorialFingerView} that the animated finger should
 * be released and cleaned up.
 */
public class ReleaseFingerEvent extends Event {

}
