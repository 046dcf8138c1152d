/*
 * Names the parent entity whose boxed indicator IndicatorManager removes.
 */
package com.quaderio;

public class RemoveIndicatorEvent extends Event {
    public String entityId;
}
