package com.quaderio;

/** Told the outcome of a zodiac fuse purchase. */
public interface ZodiacFuseCallback {
    /** Called when the purchase is cancelled before it is made. */
    void onCancel();
}
