package com.quaderio;

/**
 * A screen event to notify the {@link TutorialFingerView} to tap the tutorial
 * finger.
 */
public class TapFingerEvent extends Event {

}
