package com.quaderio;

/**
 * Base of the events posted on the event bus; subscribers are found by the event's class.
 */
public class Event {
}
