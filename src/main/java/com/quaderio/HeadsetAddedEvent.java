package com.quaderio;

/**
 * Posted when a headset is plugged in.
 */
public class HeadsetAddedEvent extends Event {
}
