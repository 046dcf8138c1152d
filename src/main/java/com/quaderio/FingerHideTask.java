/*
 * Runnable that calls detachComponents on the AnimatedTutorialFinger it was created with;
 * TutorialFingerView makes it the first step of each swipe track.
 */
package com.quaderio;

import com.quaderio.dance.game.play.game.tutorial.finger.AnimatedTutorialFinger;

final class FingerHideTask implements Runnable {
    private final AnimatedTutorialFinger finger;

    private FingerHideTask(AnimatedTutorialFinger finger) {
        this.finger = finger;
    }

    static Runnable create(AnimatedTutorialFinger finger) {
        return new FingerHideTask(finger);
    }

    @Override
    public void run() {
        finger.detachComponents();
    }
}
