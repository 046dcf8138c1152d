package com.quaderio;

/**
 * Marker for general assets.
 */
public class DefaultAssetMarker implements AssetMarker {
}
