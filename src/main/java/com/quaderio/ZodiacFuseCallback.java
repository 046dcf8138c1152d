package com.quaderio;

/** Told the outcome of a zodiac fuse purchase: cancelled before it is made, or its result. */
public interface ZodiacFuseCallback extends LevelUpCallback {
    /** Called when the purchase is cancelled before it is made. */
    void onCancel();
}
