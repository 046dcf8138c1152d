/*
 * Runnable that calls reset on the AnimatedTutorialFinger it was created with; TutorialFingerView
 * queues it after the swipe track in its swipe demo.
 */
package com.quaderio;

import com.quaderio.dance.game.play.game.tutorial.finger.AnimatedTutorialFinger;

final class FingerWaveTask implements Runnable {
    private final AnimatedTutorialFinger finger;

    private FingerWaveTask(AnimatedTutorialFinger finger) {
        this.finger = finger;
    }

    static Runnable create(AnimatedTutorialFinger finger) {
        return new FingerWaveTask(finger);
    }

    @Override
    public void run() {
        finger.reset();
    }
}
