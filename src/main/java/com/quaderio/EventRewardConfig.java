/*
 * Data object whose benchmark_rewards and limited_rewards entries are read into gdx Arrays; only
 * the benchmark milestones have a getter.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.reward.LimitedReward;

public class EventRewardConfig extends AnnotatedDataObject<Object> {
    @AnnotatedDataObject.SerializedField (name="benchmark_rewards")
    private Array<BenchmarkRewardWidget.BenchmarkMilestone> benchmarkRewards;
    @AnnotatedDataObject.SerializedField (name="limited_rewards")
    private Array<LimitedReward> limitedRewards;

    public Array<BenchmarkRewardWidget.BenchmarkMilestone> getBenchmarkRewards() {
        return benchmarkRewards;
    }
}
