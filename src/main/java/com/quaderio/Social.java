package com.quaderio;

/**
 * The social services of a platform.
 */
public interface Social extends SocialOS {
}
