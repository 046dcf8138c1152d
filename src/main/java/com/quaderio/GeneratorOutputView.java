/*
 * Defines the calls the activation presenter makes on its dialog: title with a lock flag, image,
 * description and reward list, then a bottom strip showing either a lock message or level,
 * capacity, duration and cost.
 */
package com.quaderio;

import com.quaderio.player.items.Price;
import com.quaderio.vw.api.Reward;

import java.util.List;

public interface GeneratorOutputView extends ControllerBase.ControllerState {
    public void showBottomActions(final String lockedMessage, final String level, final String capacity, final String duration, final Price cost);

    public void setRewards(final String imageUrl, final String description, final List<Reward> rewards);

    public void setTitle(final String title, final String subtitle, final boolean locked);
}
