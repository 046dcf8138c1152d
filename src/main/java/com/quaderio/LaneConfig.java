package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.dance.app.Affinity;

/**
 * The lanes of a chart, in lane order, each with the affinity that colors it.
 */
public class LaneConfig {
    private final Array<Lane> lanes = new Array<>();

    public Array<Lane> getLanes() {
        return lanes;
    }

    public static class Lane {
        private final Affinity affinity;

        public Lane(Affinity affinity) {
            this.affinity = affinity;
        }

        public Affinity getAffinity() {
            return affinity;
        }
    }
}
