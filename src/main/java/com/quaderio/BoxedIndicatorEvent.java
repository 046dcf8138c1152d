/*
 * Carries a built BoxedIndicator and the id of the entity it belongs to.
 */
package com.quaderio;

public class BoxedIndicatorEvent extends Event {
    public String entityId;
    public BoxedIndicator indicator;
}
