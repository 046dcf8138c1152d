/*
 * Marker extending LegacyMarker with no methods; SpawnHandler requires its screen type to
 * implement it.
 */
package com.quaderio;

public interface SpawnTarget extends LegacyMarker {
}
