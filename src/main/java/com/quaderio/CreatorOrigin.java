package com.quaderio;

/**
 * Where the avatar creator was opened from.
 */
public enum CreatorOrigin {
    REGISTRATION
}
