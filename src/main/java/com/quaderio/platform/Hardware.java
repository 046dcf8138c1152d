/*
 * Interface that reports the device's audio output: volume, whether headphones are connected, and
 * the current output route.
 */
package com.quaderio.platform;

import com.quaderio.Preconditions;

public interface Hardware {

    public enum AudioHardware {
        BLUETOOTH_SPEAKERS("bluetooth"),
        SPEAKER("speaker"),
        UNKNOWN("unknown"),
        WIRED_HEADPHONES("headphones");

        /**
         * Lowercase string form of the route, for example "headphones" for WIRED_HEADPHONES.
         */
        public final String id;

        AudioHardware(final String s) {
            id = Preconditions.checkNotNull(s);
        }
    }

    float getVolume();

    boolean isHeadphoneConnected();

    AudioHardware getAudioHardware();
}
