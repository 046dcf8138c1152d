package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.vw.api.Reward;

/**
 * The boosters that a player can bring into a game.
 */
public final class Boosters {
    private Boosters() {
    }

    /**
     * One booster: its id, its effect, and whether it is active from the start (passive) or has to
     * be collected on a note.
     */
    public static class Booster {
        private final String id;
        private final BoosterConfig effect;
        private final boolean passive;
        private Reward reward;

        public Booster(String id, BoosterConfig effect, boolean passive) {
            this.id = id;
            this.effect = effect;
            this.passive = passive;
        }

        /**
         * Reads the "id", "effect" and optional "passive" entries of a booster map.
         */
        @SuppressWarnings("unchecked")
        public static Booster fromMap(ObjectMap<String, Object> map) {
            final Object effect = map.b("effect");
            final Object passive = map.b("passive");
            final Object reward = map.b("reward");
            final Booster booster = new Booster((String) map.b("id"),
                    effect instanceof ObjectMap ? BoosterConfig.fromMap((ObjectMap<String, Object>) effect) : null,
                    passive instanceof Boolean && (Boolean) passive);
            if (reward instanceof ObjectMap) {
                booster.reward = Reward.fromMap((ObjectMap<String, Object>) reward);
            }
            return booster;
        }

        public String getId() {
            return id;
        }

        public BoosterConfig getEffect() {
            return effect;
        }

        /**
         * Same as {@link #getEffect()}.
         */
        public BoosterConfig getConfig() {
            return effect;
        }

        public boolean isPassive() {
            return passive;
        }

        /**
         * The reward shown for this booster: the one its map names, else a single booster of its id.
         */
        public Reward getReward() {
            if (reward == null) {
                reward = new Reward();
                reward.type = "booster";
                reward.id = id;
                reward.amount = 1;
            }
            return reward;
        }

        @Override
        public String toString() {
            return "Booster(" + id + ", " + effect + ")";
        }
    }
}
