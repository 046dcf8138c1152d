/*
 * Queues every asset the catch game needs into a shared AssetBundle in one static call, so the
 * caller can load them together later. Each entry pairs an asset type and path with its own loader
 * or params object. The settings argument is not read.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.quaderio.assets.AssetBundle;

public class CatchAssets {
    /**
     * Queues the textures, sounds and particles the catch game draws and plays.
     */
    public static void load(LevelSettings settings, AssetBundle bundle) {
        // The emitter file is queued with a params object carrying the disc particle image path,
        // so the image travels with the emitter request rather than being queued as a separate
        // texture.
        bundle.add(ParticleEmitter.class, "game/particles/emitter.particles", new ParticleEmitterLoader.ParticleEmitterParams("game/catch/discParticle.png"));
        // The three end-game calculation sounds are queued in start, loop, end order, each with a
        // fresh SoundParams instance.
        bundle.add(Sound.class, "audio/endGame/calculateStart.ogg", new SoundLoader.SoundParams());
        bundle.add(Sound.class, "audio/endGame/calculateLoop.ogg", new SoundLoader.SoundParams());
        bundle.add(Sound.class, "audio/endGame/calculateEnd.ogg", new SoundLoader.SoundParams());
        // Each texture entry gets its own new TextureLoader instead of sharing one instance across
        // the queue.
        bundle.add(Texture.class, "game/catch/background.png", new TextureLoader());
        bundle.add(Texture.class, "game/catch/captureDisc.png", new TextureLoader());
        bundle.add(Texture.class, "game/catch/disc.png", new TextureLoader());
        bundle.add(Texture.class, "game/catch/discGlow.png", new TextureLoader());
        bundle.add(Texture.class, "game/catch/dot.png", new TextureLoader());
        bundle.add(Texture.class, "game/catch/escapedSparkles1.png", new TextureLoader());
        bundle.add(Texture.class, "game/catch/escapedSparkles2.png", new TextureLoader());
        bundle.add(Texture.class, "game/catch/escapedSparkles3.png", new TextureLoader());
        bundle.add(Texture.class, "game/catch/escapedSparkles4.png", new TextureLoader());
        bundle.add(Texture.class, "game/catch/exit.png", new TextureLoader());
        bundle.add(Texture.class, "game/catch/ground.jpg", new TextureLoader());
        bundle.add(Texture.class, "game/catch/rays.png", new TextureLoader());
        bundle.add(Texture.class, "game/catch/ringWhite.png", new TextureLoader());
        bundle.add(Texture.class, "game/catch/ringYellow.png", new TextureLoader());
        bundle.add(Texture.class, "game/catch/sparkles.png", new TextureLoader());
        bundle.add(Texture.class, "game/catch/star.png", new TextureLoader());
        bundle.add(Texture.class, "game/catch/statsShadow.png", new TextureLoader());
        // This version's catch game has no encounter setup (no monster affinity, no tutorial flag)
        // and draws no affinity plate nor tutorial arrow/finger, so those textures are not queued.
    }
}
