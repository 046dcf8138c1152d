package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.vw.api.Reward;

/**
 * Builds the look of a reward that the reward builder does not know itself.
 */
public interface ExtraRewardBuilder {
    /** The whole actor for the reward and amount. */
    Actor createActor(int amount, Reward reward);

    /** The reward's icon alone. */
    ImageWidget createIcon(int amount, Reward reward);
}
