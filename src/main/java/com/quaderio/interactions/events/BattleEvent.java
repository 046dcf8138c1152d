/*
 * Adds an energy amount and a custom icon to the shared event fields.
 */
package com.quaderio.interactions.events;

public class BattleEvent extends BasicEvent {
    public int energy;
    public String customIcon;
}
