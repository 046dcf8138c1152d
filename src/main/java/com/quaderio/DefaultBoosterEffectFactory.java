package com.quaderio;

/**
 * Makes the effects of the boosters that the game runs: a shield ("shield_all") keeps every lane
 * from losing stamina on a miss until its duration has passed.
 */
public class DefaultBoosterEffectFactory implements BoosterEffectFactory {
    @Override
    public BoosterEffect create(String type) {
        if ("shield_all".equals(type)) {
            return new ShieldEffect();
        }
        throw new IllegalArgumentException("Unknown booster effect " + type);
    }

    /** Blocks stamina loss from misses on every lane while it runs. */
    static class ShieldEffect implements BoosterEffect, Stamina.StaminaHook {
        private Host host;
        private float duration;
        private float elapsed;
        private boolean finished;

        @Override
        public void start(GameContext context, Host host, BoosterConfig config) {
            this.host = host;
            this.duration = config.getDuration();
            context.getService(Stamina.class).addHook(this);
        }

        @Override
        public void update(float delta) {
            elapsed += delta;
            // Completes once; the host finishes this effect from complete().
            if (!finished && elapsed >= duration) {
                finished = true;
                host.complete();
            }
        }

        @Override
        public void finish(GameContext context) {
            context.getService(Stamina.class).removeHook(this);
        }

        @Override
        public boolean allowsMiss(int key) {
            return false;
        }

        @Override
        public boolean allowsHit(int key) {
            return true;
        }
    }
}
