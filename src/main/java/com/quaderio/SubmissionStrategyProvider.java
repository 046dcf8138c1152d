package com.quaderio;

/** Makes the policies that decide when analytics events are submitted. */
public interface SubmissionStrategyProvider {
    /** The policy for submitting events as they come. */
    EventDeliveryPolicy createSubmitStrategy();

    /** The policy for submitting events after a wait. */
    EventDeliveryPolicy createTimedStrategy();
}
