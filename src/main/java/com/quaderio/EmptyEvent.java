package com.quaderio;

/**
 * An event that carries no data.
 */
public class EmptyEvent extends Event {
}
