package com.quaderio;

/**
 * Marker interface.
 */
public interface Marker2 {

}
