/*
 * Defines the map keys for each of the six affinities, three per affinity: the bare affinity id,
 * the id with "_plus" appended, and the id with "_level" appended. For an id X the keys are X,
 * X_plus and X_level. AffinityMonsterDataMap stores a monster's affinity values under these keys.
 * Each key is built by joining an Affinity id with a suffix, so changing a suffix here renames
 * that stored key for every reader.
 */
package com.quaderio;

import com.quaderio.dance.app.Affinity;

/**
 * Keys for affinity entries: the affinity id, its "_plus" key and its "_level" key.
 */
public final class AffinityKeys {
    public static final String FLOW_KEY = Affinity.FLOW.id;
    public static final String FLOW_PLUS_KEY = Affinity.FLOW.id + "_plus";
    public static final String FLOW_LEVEL_KEY = Affinity.FLOW.id + "_level";

    public static final String HARMONY_KEY = Affinity.HARMONY.id;
    public static final String HARMONY_PLUS_KEY = Affinity.HARMONY.id + "_plus";
    public static final String HARMONY_LEVEL_KEY = Affinity.HARMONY.id + "_level";

    public static final String HYPE_KEY = Affinity.HYPE.id;
    public static final String HYPE_PLUS_KEY = Affinity.HYPE.id + "_plus";
    public static final String HYPE_LEVEL_KEY = Affinity.HYPE.id + "_level";

    public static final String MELODY_KEY = Affinity.MELODY.id;
    public static final String MELODY_PLUS_KEY = Affinity.MELODY.id + "_plus";
    public static final String MELODY_LEVEL_KEY = Affinity.MELODY.id + "_level";

    public static final String RHYTHM_KEY = Affinity.RHYTHM.id;
    public static final String RHYTHM_PLUS_KEY = Affinity.RHYTHM.id + "_plus";
    public static final String RHYTHM_LEVEL_KEY = Affinity.RHYTHM.id + "_level";

    public static final String VOLTAGE_KEY = Affinity.VOLTAGE.id;
    public static final String VOLTAGE_PLUS_KEY = Affinity.VOLTAGE.id + "_plus";
    public static final String VOLTAGE_LEVEL_KEY = Affinity.VOLTAGE.id + "_level";
}
