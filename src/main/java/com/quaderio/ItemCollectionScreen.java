/*
 * Marker event type with no fields; only its class identifies it.
 */
package com.quaderio;

public class ItemCollectionScreen extends Event {
}
