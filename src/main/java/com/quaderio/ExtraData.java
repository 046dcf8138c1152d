package com.quaderio;

/**
 * Declares no members of its own; everything comes from Event.
 */
public class ExtraData extends Event {

}
