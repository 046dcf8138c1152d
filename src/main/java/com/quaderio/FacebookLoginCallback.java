package com.quaderio;

/**
 * Handed to the Facebook service with a login request, to be told its result.
 */
public interface FacebookLoginCallback {
}
