package com.quaderio;

/**
 * Posted when the headset is unplugged.
 */
public class HeadsetRemovedEvent extends Event {
}
