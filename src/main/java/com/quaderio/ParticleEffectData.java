/*
 * Component holding a particle file path and an image path; copyObject returns the same instance
 * rather than a new one.
 */
package com.quaderio;

public class ParticleEffectData extends ComponentBase<ParticleEffectData> {
    public String particlePath;
    public String imagePath;

    @Override
    public Object copyObject() {
        return self();
    }

    public ParticleEffectData self() {
        return this;
    }

    protected ParticleEffectData() {
        super(null);
    }
}
