/*
 * Event subtype that adds no fields or methods to Event.
 */
package com.quaderio;

public class SalvageEvent extends Event {
}
