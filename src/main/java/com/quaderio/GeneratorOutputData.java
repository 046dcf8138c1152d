/*
 * Parses and holds a generator output from a server map. The duration is kept as whole seconds and
 * wrapped in a TimeDuration on each read.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.vw.api.Reward;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class GeneratorOutputData implements GeneratorOutput {

    private long duration;
    private int capacity;
    private Reward reward;
    private List<Reward> allRewards;

    public static GeneratorOutput fromMap(final GdxMap<String, Object> map) {
        // A null map yields a null output, not an empty one, so callers must handle null.
        if (map == null) {
            return null;
        }

        final GeneratorOutputData output = new GeneratorOutputData();

        output.duration = map.f("duration");
        output.capacity = map.e("capacity");
        output.reward = Reward.fromMap(map.g("reward"));
        output.allRewards = Reward.fromMaps(map.h("all_rewards"));

        return output;
    }

    @Override
    public int getCapacity() {
        return capacity;
    }

    @Override
    public TimeDuration getDuration() {
        // Builds a new TimeDuration in seconds on each call; a stored 3600 reads as one hour.
        return new TimeDuration(duration, TimeUnit.SECONDS);
    }

    @Override
    public List<Reward> getAllRewards() {
        // Returns the stored list itself, not a copy.
        return allRewards;
    }

}
