/*
 * Builds an offer's reward column: the offer's reward with its label below, stacked with the photo
 * actor so both share one space, then the screen's cellLayout. rewardBuilderStyle runs first, so
 * the chained fitting, padding and label settings apply after it.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.app.ui.Style;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.util.Direction;

class OfferRewardCell extends LayoutTable {

    final OfferCell cell;
    final Actor photo;

    OfferRewardCell(OfferCell cell, Actor photo) {
        this.cell = cell;
        this.photo = photo;

        row();
        RewardBuilder builder = new RewardBuilder(cell.offer.reward);
        Task.Functions.accept(cell.screen.config.rewardBuilderStyle, builder);
        stack(builder.setFitting(NewFontRenderer.Fitting.FIT).disableClickable().setPadding(80).setLabelStyle(Style.BODY_34).setPaddingEach(18, 0, 10, 0).setContentTypeWithDirection(RewardBuilder.Type.BOTH, Direction.DOWN).build(), photo).space(10).expand();
        row();
        Task.Functions.accept(cell.screen.config.cellLayout, this);
    }

}
