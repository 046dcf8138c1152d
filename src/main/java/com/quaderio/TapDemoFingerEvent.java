package com.quaderio;

/**
 * Signals to the {@link TutorialFingerView} that the tap finger demo should be
 * shown.
 */
public class TapDemoFingerEvent extends Event {

}
