/*
 * Reports the device's music volume and which kind of audio output is connected, asking the system
 * audio manager again on each call; without an audio manager the volume is 0 and the hardware
 * unknown.
 */
package com.quaderio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.quaderio.platform.Hardware;

/**
 * Reads the device's music volume and audio output from the audio manager.
 */
public class AndroidHardware implements Hardware {
    private final AudioManager audioManager;

    public AndroidHardware(Activity activity) {
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The readings are taken on each call, so nothing is watched while started.
     */
    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * The music stream's volume from 0 to 1.
     */
    @Override
    public float getVolume() {
        if (audioManager == null) {
            return 0;
        }
        final int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Scales the stream volume by its maximum, e.g. 7 of 15 gives about 0.47; a maximum of 0
        // gives 0 instead of dividing by zero.
        return max > 0 ? (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max : 0;
    }

    @Override
    public boolean isHeadphoneConnected() {
        final AudioHardware hardware = getAudioHardware();
        // Bluetooth speakers count as headphones here, as do wired ones.
        return hardware == AudioHardware.WIRED_HEADPHONES || hardware == AudioHardware.BLUETOOTH_SPEAKERS;
    }

    @Override
    public AudioHardware getAudioHardware() {
        if (audioManager == null) {
            return AudioHardware.UNKNOWN;
        }
        AudioHardware result = AudioHardware.SPEAKER;
        // A wired headphone, headset or USB headset output is returned at once, while a Bluetooth
        // A2DP output is only remembered, so a later wired device still wins; with neither, the
        // result is the speaker.
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            switch (device.getType()) {
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
            case AudioDeviceInfo.TYPE_USB_HEADSET:
                return AudioHardware.WIRED_HEADPHONES;
            case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                result = AudioHardware.BLUETOOTH_SPEAKERS;
                break;
            default:
                break;
            }
        }
        return result;
    }
}
