package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.util.TimeUtils;

/**
 * Update callbacks for the event page, implemented by EventPage: trophy count, individual and crew
 * rank, benchmark milestones with time remaining, featured music and the countdown.
 */
public interface EventPageView extends ControllerBase.ControllerState {
    void updateTrophyCount(long trophyCount);

    void updateRank(long individualRank, long crewRank);

    void updateBenchmark(Array<BenchmarkRewardWidget.BenchmarkMilestone> milestones, long timeRemaining);

    void updateFeaturedContent(MusicAlbumConfig musicAlbumConfig);

    void updateCountdown(TimeUtils.Countdown countdownWrapper);
}
