package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.Affinity;
import com.quaderio.gen.G;

public class CatchAssets {
    /**
     * Needs the encounter setup to be available, as it reads the monster affinity and the tutorial
     * flag.
     */
    public static void load(CatchGame settings, AssetBundle bundle) {
        bundle.add(ParticleEmitter.class, "game/particles/emitter.particles", new ParticleEmitterLoader.ParticleEmitterParams("game/catch/discParticle.png"));
        bundle.add(Sound.class, "audio/endGame/calculateStart.ogg", new SoundLoader.SoundParams());
        bundle.add(Sound.class, "audio/endGame/calculateLoop.ogg", new SoundLoader.SoundParams());
        bundle.add(Sound.class, "audio/endGame/calculateEnd.ogg", new SoundLoader.SoundParams());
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
        // The plate texture depends on the encounter monster's affinity symbol, so each encounter
        // loads only the plate it needs.
        String symbol = Affinity.fromValue(settings.getSetup().getEncounter().getMonster().getDefinition().getAffinity()).getSymbol();
        bundle.add(Texture.class, G.catch_.plates.get(symbol + ".png"), new TextureLoader());
        // Arrow and finger textures are added only for tutorial encounters; code that draws them
        // must check the same flag.
        if (settings.getSetup().getEncounter().isTutorial()) {
            bundle.add(Texture.class, "game/catch/arrow.png", new TextureLoader());
            bundle.add(Texture.class, "game/catch/finger.png", new TextureLoader());
        }

    }
}
