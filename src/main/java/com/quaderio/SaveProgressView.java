/*
 * Declares what a presenter can push to the save-progress screen: reward and regular option lists,
 * the reward and its text, and the title and subtitle. SaveProgressLayout implements it.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.saveprogress.SaveProgressManager;
import com.quaderio.vw.api.Reward;

public interface SaveProgressView extends ControllerBase.ControllerState {
    public void setRewardOptions(Array<SaveProgressManager.SaveProgressOption> rewardOptions);

    public void setReward(Reward reward);

    public void setRewardText(String s);

    public void setOptions(Array<SaveProgressManager.SaveProgressOption> options);

    public void setTitle(String s);

    public void setSubtitle(String text);
}
