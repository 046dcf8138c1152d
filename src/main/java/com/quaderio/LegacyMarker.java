/*
 * Declares an empty, deprecated marker interface with no members to implement.
 */
package com.quaderio;

@Deprecated
public interface LegacyMarker {
}
