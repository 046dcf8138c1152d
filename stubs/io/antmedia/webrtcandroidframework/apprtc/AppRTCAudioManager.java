// Stand-in for the Ant Media WebRTC Android client's audio routing (io.antmedia.webrtcandroidframework).
package io.antmedia.webrtcandroidframework.apprtc;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

public class AppRTCAudioManager {
    public enum AudioDevice {
        SPEAKER_PHONE, EARPIECE
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private AudioDevice defaultDevice = AudioDevice.SPEAKER_PHONE;
    private AudioManagerEvents events;

    private AppRTCAudioManager(Context context) {
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    public void setDefaultAudioDevice(AudioDevice device) {
        this.defaultDevice = device;
    }

    /** Starts routing to the default device and reports it. */
    public void start(AudioManagerEvents events) {
        this.events = events;
        // Reports at once and offers only the default device, whereas the real manager detects
        // connected devices such as wired headsets and Bluetooth.
        events.onAudioDeviceChanged(defaultDevice, Collections.singleton(defaultDevice));
    }

    public void stop() {
        events = null;
    }
}
