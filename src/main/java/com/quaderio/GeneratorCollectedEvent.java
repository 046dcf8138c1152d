/*
 * Events for generator collection: the main event carries the updated generator and the collected
 * rewards, and the nested failure event carries no data.
 */
package com.quaderio;

import com.quaderio.vw.api.Reward;

import java.util.ArrayList;
import java.util.List;

public class GeneratorCollectedEvent extends Event {
    public final Generator generator;
    public final List<Reward> rewards;

    public GeneratorCollectedEvent(final Generator generator, final List<Reward> rewards) {
        this.generator = Preconditions.c(generator);
        // Copies the rewards into a new list, so later changes to the caller's list do not reach
        // the event.
        this.rewards = new ArrayList<>(rewards);
    }

    public static class GeneratorCollectFailedEvent extends Event {

    }
}
