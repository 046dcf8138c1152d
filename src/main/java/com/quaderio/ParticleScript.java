package com.quaderio;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.quaderio.vw.scripts.Scripts;

/**
 * Binds a particle effect by component name; the emitter is cached on first draw.
 */
public class ParticleScript extends Scripts.Script<ParticleScript> {
    /** Name of the ParticleEffectData component to use */
    public String effectName;
    transient ParticleEmitter emitter;

    protected ParticleScript() {
        super(null);
    }
}
