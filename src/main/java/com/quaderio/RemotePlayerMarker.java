/*
 * Empty marker component that applyPlayerTags adds to every non-local character.
 */
package com.quaderio;

public class RemotePlayerMarker extends BaseComponent<RemotePlayerMarker> {
}
