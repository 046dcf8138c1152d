package com.quaderio;

/**
 * A dancer's passive skill, as loaded with the dancer.
 */
public interface Passive {
}
