/*
 * Declares the read-only view of a generator that screens, events and GeneratorManager share:
 * identity, display text, cost, lock and readiness state, output and reward. setReadyTime is the
 * only mutator; it receives the activation time from which the ready time is computed.
 */
package com.quaderio;

import com.quaderio.player.items.Price;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

public interface Generator {
    public Price getCost();

    public void setReadyTime(final TimeUtils.Timestamp now);

    public String getId();

    public String getImageUrl();

    public String getName();

    public String getType();

    public boolean isReady();

    public String getSubtitle();

    public String getTitle();

    public String getDescription();

    public String getLockedMessage();

    public boolean isLocked();

    public TimeUtils.Timestamp getReadyTime();

    public int getLevel();

    public GeneratorOutput getOutput();

    public Reward getReward();
}
