/*
 * Loops a footstep sound while the local player's animation state starts with "walk", and each
 * update sets its pan and gain from the player's offset to the camera target along x+z. The sound
 * is requested on the first update and fetched on later updates until it is available. Mute and
 * unmute actions set the volume multiplier between 0 and 1, and a stop event ends the loop.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector3;
import com.quaderio.assetmanager.AssetQueue;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.general.Position;

/**
 * Updates the sound loop played for the local player when they walk around,
 * start/stop walking, and pan based on relative location of the player to the
 * camera.
 */
public class FootstepSound extends BaseSystem {
    private final static AssetDescriptor<Sound, Object> soundKey = new AssetDescriptor<>(Sound.class, "", new SoundLoader.SoundParams());
    private Sound sound;
    /**
     * Id of the running loop; it starts at 0 and stopSound sets it to −1, and updateSound treats
     * any value up to 0 as no loop.
     */
    private long soundId;
    private boolean walking;
    /**
     * Marks that the load was requested, so it is requested only once and dispose unloads only
     * what was requested.
     */
    private boolean loaded;
    private IsometricCamera camera;
    private Entity entity;
    /**
     * Multiplier applied both when the loop starts and on every pan update; muting sets it to 0.
     */
    private float volume = 1f;

    @Override
    public void dispose() {
        super.dispose();
        if (loaded) {
            stopSound();
            App.getAssetManager().unload(getScreen().getAssetQueue(AssetQueue.AssetQueueCategory.VIRTUALWORLD_REQUIRED), soundKey);
            sound = null;
            loaded = false;
        }
    }

    @Override
    public void update(float dt) {
        loadSound();
        updateSound();
    }

    @ScreenAnnotations.Subscribe(event = BackgroundMusicController.MuteAction.class)
    private void mute() {
        volume = 0;
    }

    @ScreenAnnotations.Subscribe(event = BackgroundMusicController.UnmuteAction.class)
    private void unmute() {
        volume = 1;
    }

    private void loadSound() {
        if (sound != null) {
            return;
        }
        if (!loaded) {
            App.getAssetManager().load(getScreen().getAssetQueue(AssetQueue.AssetQueueCategory.VIRTUALWORLD_REQUIRED), soundKey);
            loaded = true;
        }
        // Retried every update until it returns a sound.
        sound = App.getAssetManager().get(Sound.class, soundKey.c());
    }

    private void updateSound() {
        // Nothing is adjusted until a walk state has started a loop and the player entity is
        // known.
        if (!walking || soundId <= 0 || entity == null) {
            return;
        }
        if (camera == null) {
            camera = world.getComponent(IsometricCamera.class);
        }

        Vector3 cameraPosition = camera.getTarget();
        Vector3 playerPosition = entity.get(Position.class);
        float diffX = cameraPosition.x - playerPosition.x;
        float diffZ = cameraPosition.z - playerPosition.z;
        // Example: target (10, 0, 4) and player (2, 0, 3) give diff 9; gain is 1 − (9 − 5) / 10 =
        // 0.6, pan is (9 − 5) / 7 ≈ 0.57, then negated to −0.57 because diff is not negative.
        float diff = diffX + diffZ;
        float absDiff = Math.abs(diff);

        float gain;
        // Within 5 units the gain is 1; from 5 to 15 it falls by 0.1 per unit; from 15 on it is
        // 0.5.
        if (absDiff <= 5) {
            // Full volume center field
            gain = 1;
        } else if (absDiff < 15) {
            // Taper off towards the edges
            gain = 1 - (absDiff - 5) / 10;
        } else {
            // Lowest when far away
            gain = 0.5f;
        }

        float pan;
        // Pan grows from 0 at 5 units to 1 at 12, scaled by 1/7 per unit.
        if (absDiff <= 5) {
            // Centered in the center field
            pan = 0;
        } else if (absDiff < 12) {
            // Gradual
            pan = (absDiff - 5) / 7;
        } else {
            // Full when far off center
            pan = 1;
        }
        pan *= (diff >= 0) ? -1 : 1;
        App.getAudio().setPan(sound, soundId, pan, gain * volume);
    }

    private void setWalking(boolean state) {
        // walking is updated even when startSound had no sound yet, so no loop runs until the
        // state leaves and re-enters a walk state.
        if (walking != state) {
            if (state) {
                startSound();
            } else {
                stopSound();
            }
            walking = state;
        }
    }

    private void startSound() {
        if (sound != null) {
            soundId = App.getAudio().loop(sound, volume);
        }
    }

    private void stopSound() {
        if (sound != null) {
            App.getAudio().stop(sound);
        }
        soundId = -1;
    }

    @ScreenAnnotations.Subscribe(event = AnimationState.StateChangeEvent.class)
    private void onAnimationChanged(AnimationState.StateChangeEvent e) {
        // Only state changes of a LocalPlayer entity matter; the state name is lowercased, so a
        // name beginning with any casing of "walk" counts as walking.
        if (e.entity.has(LocalPlayer.class)) {
            setWalking(e.newState.toLowerCase().startsWith("walk"));
            entity = e.entity;
        }
    }

    @ScreenAnnotations.Subscribe(event = FootstepStopEvent.class)
    private void onFootstepStop(FootstepStopEvent e) {
        // walking is left true, so a new walk state won't restart the loop until a non-walk state
        // arrives first.
        if (sound != null) {
            stopSound();
        }
    }

    public static class FootstepStopEvent extends Event {
    }
}
