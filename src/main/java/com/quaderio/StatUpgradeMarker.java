package com.quaderio;

/**
 * Marker interface.
 */
public interface StatUpgradeMarker {

}
