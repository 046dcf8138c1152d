/*
 * Builds the event delivery policies for analytics submission from app settings. The constructor
 * reads wait times once from analytics values given in seconds; each factory call then returns a
 * new policy, either a network-gated one or a timed one that uses the forced wait.
 */
package com.quaderio;

public class SubmissionStrategyFactory implements SubmissionStrategyProvider {
    private final AppServices settings;
    private final boolean backgroundAllowed;
    private final long forceWaitMillis;
    private final long backgroundWaitMillis;

    public SubmissionStrategyFactory(AppServices settings, boolean backgroundAllowed) {
        this.settings = settings;
        this.backgroundAllowed = backgroundAllowed;
        // Seconds are turned into milliseconds; the default of 60 gives 60000 ms.
        forceWaitMillis = settings.getAnalytics().getLong("forceSubmissionWaitTime", 60L) * 1000L;
        backgroundWaitMillis = settings.getAnalytics().getLong("backgroundSubmissionWaitTime", 0L) * 1000L;
    }

    @Override
    public EventDeliveryPolicy createSubmitStrategy() {
        // Each call returns a new policy, so no state is shared between callers.
        return new NetworkEventGate(settings, backgroundAllowed);
    }

    @Override
    public EventDeliveryPolicy createTimedStrategy() {
        return new TimedSubmission(settings, forceWaitMillis);
    }

}
