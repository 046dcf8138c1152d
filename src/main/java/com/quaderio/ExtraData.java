package com.quaderio;

/**
 * Declares no members of its own; everything comes from BaseEvent.
 */
public class ExtraData extends BaseEvent {

}
