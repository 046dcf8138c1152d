package com.quaderio;

/**
 * Events about the lock of the world's input; {@link InputLock} locks it.
 */
public final class LockEvents {
    private LockEvents() {
    }

    /** Posted when the input is unlocked again. */
    public static class UnlockEvent extends Event {
    }
}
