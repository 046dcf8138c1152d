/*
 * Describes a generator's output as a capacity, a duration and every possible reward.
 */
package com.quaderio;

import com.quaderio.vw.api.Reward;

import java.util.List;

public interface GeneratorOutput {
    public int getCapacity();
    public TimeDuration getDuration();

    public List<Reward> getAllRewards();
}
