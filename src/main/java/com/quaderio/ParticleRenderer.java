/*
 * Draws the particle emitter for a ParticleScript, taking its path from the ParticleEffectData
 * component named by the script. The emitter is loaded once and kept in the script; while the
 * asset is missing nothing is drawn and loading is retried on each call.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Matrix4;

public class ParticleRenderer extends ScriptExecutor<ParticleScript> {
    public ParticleRenderer() {
        super(ParticleScript.class);
    }

    @Override
    protected void executeScript(Batch batch, IsometricCamera camera, Entity entity, ParticleScript script, float right, float bottom) {
        final ViewComponentSet vcs = entity.views;
        final ParticleEffectData particle = vcs.getComponent(ParticleEffectData.class, script.effectName);
        ParticleEmitter emitter = script.emitter;
        if (emitter == null) {
            emitter = App.getAssetManager().getAsset(ParticleEmitter.class, particle.particlePath);
            script.emitter = emitter;
            if (emitter != null) {
                emitter.e();
            }
        }
        if (emitter == null) {
            return;
        }
        // Flushed first so sprites already queued keep the old transform.
        batch.flush();
        final Matrix4 m = batch.getTransformMatrix();
        {
            m.f();
            m.c(right, bottom, 0);
            m.a(1, -1, 1);
            m.c(-right, -bottom, 0);
        }
        float xAdjust = emitter.b();
        float yAdjust = emitter.c();
        float x = right + xAdjust;
        float y = bottom + yAdjust;
        batch.applyTransformMatrix();
        emitter.a(x, y);
        emitter.a(batch, getContext().getDeltaTime());
        emitter.a(0, 0);
        {
            // Flushed again so the particles render under the altered matrix before it is changed
            // and reapplied.
            batch.flush();
            m.e();
            batch.applyTransformMatrix();
        }
    }
}
