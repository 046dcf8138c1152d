/*
 * Sends numbered tutorial tracking lines through TrackingManager.
 */
package com.quaderio;

public class TutorialLog {
    public static int counter = 0;

    public static void log(String text) {
        // %2d pads the counter to two characters, so counter 3 gives "tutorial,minigame, 3-text";
        // the shared static counter grows on each call.
        TrackingManager.track(String.format("tutorial,minigame,%2d-%s", counter++, text), new String[0]);
    }
}
