package com.quaderio;

/**
 * Marker component for entities that are kept when switching places.
 */
public class PlaceEvent extends Component.ComponentBase<PlaceEvent> {
}
