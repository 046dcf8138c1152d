/*
 * Plays music tied to an entity's animation when its state name changes. For every
 * AnimatedSkeletonScript registered for the new state, it resolves a path from each skeleton skin
 * for the entity's current facing. It then plays the matching .ogg asset when the asset manager
 * returns one.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Array;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.scripts.Scripts;

/**
 * Sound controller for state animation sound scripts.
 */
public class StateSoundController extends BaseSystem {

    private boolean playAudioFile(final String path){
        // Example: "hero/walk.anim" becomes "hero/walk.ogg". The method returns true only when the
        // asset was found and handed to the audio player.
        String fileName = path.replace(".anim", ".ogg").replace(".vbo", ".ogg");
        Music sound;
        if((sound = App.getAssetManager().get(Music.class, fileName)) != null) {
            App.getAudio().playMusic(sound);
            return true;
        }
        return false;
    }

    @ScreenAnnotations.ThreadedCall(listener = AnimationState.StateChangeEvent.class)
    private void onStateChanged(AnimationState.StateChangeEvent event) {
        // A change of facing alone, with the same state name, plays nothing. A null oldState, as
        // on the first state set, always passes.
        if (event.oldState != null && event.oldState.equals(event.newState)) {
            return;
        }
        if (event.entity.view == null) {
            return;
        }
        if (event.entity.scripts == null) {
            return;
        }

        final Array<Scripts.Script<?>> scripts = event.entity.scripts.scriptsFor(event.newState);
        Entity entity = event.entity;

        for (final Scripts.Script script : scripts) {
            if (script.type != AnimatedSkeletonScript.class) {
                continue;
            }
            final AnimatedSkeletonScript ask = (AnimatedSkeletonScript) script;
            ViewComponentSet skeleton = entity.view;
            Array<AnimatedSkeletonSkin> skins = ask.renderState.skins;
            // Skins are stored on the script's renderState on first use, taken from the view's
            // AnimatedSkeletonSkin components. Later calls for that script reuse that list.
            if (skins == null) {
                skins = CollectionUtils.toArray(skeleton.getComponents(AnimatedSkeletonSkin.class).e());
                ask.renderState.skins = skins;
            }
            // Uses the entity's current facing rather than the event's newFacing.
            DirectedState facing = entity.animationState.getFacing();

            for (final AnimatedSkeletonSkin skin : skins) {
                // Tries the path for the facing from renderState first, then the script's name. A
                // skin that yields neither plays nothing.
                String path = skin.getPath(facing.state, (ask.renderState).pathFor(facing));
                if (path == null) {
                    path = skin.getPath(facing.state, ask.name);
                }
                if (path != null) {
                    playAudioFile(path);
                }
            }
        }
    }
}
