/*
 * Builds a non-monster item tile with a reward icon above its name label, and adds both to the
 * list's portraits and labels arrays, which OfferCell passes on to FuseAnimationParams.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.interactions.events.ShopEvent;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.vw.api.Reward;

class ItemCell extends LayoutTable {

    final OfferItemList list;
    final ShopEvent.ShopItem item;

    ItemCell(OfferItemList list, ShopEvent.ShopItem item) {
        this.list = list;
        this.item = item;

        // Only id, type and name are copied from the shop item; the icon builder and the name
        // builder both read this one Reward.
        final Reward r = new Reward();
        r.id = item.id;
        r.type = item.type;
        r.name = item.name;
        Actor avi = new RewardBuilder(r).setPadding(85).centerContent().build();
        list.portraits.add(avi);
        add(avi).expand().bottom().left();

        row();
        RewardBuilder nameBuilder = new RewardBuilder(r).setContentType(RewardBuilder.Type.NAME);
        // The screen's rewardBuilderStyle is applied before getText, so it can shape the name
        // text.
        Task.Functions.accept(list.cell.screen.config.rewardBuilderStyle, nameBuilder);
        Label name = new Label(nameBuilder.getText(), Style.BODY_34);
        list.labels.add(name);
        add(name).space(10);
    }

}
