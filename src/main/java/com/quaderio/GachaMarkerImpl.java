package com.quaderio;

/**
 * The gacha marker that the gacha screen module holds.
 */
public class GachaMarkerImpl implements GachaMarker {
}
