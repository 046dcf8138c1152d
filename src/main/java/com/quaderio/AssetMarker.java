package com.quaderio;

/**
 * Marker interface for assets.
 */
public interface AssetMarker {
}
