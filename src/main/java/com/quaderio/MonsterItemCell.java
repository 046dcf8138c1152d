/*
 * Builds a monster item tile: an 85 by 85 portrait above the name of the battler the registry
 * returns for the item's id. Both actors join the list's shared portraits and labels arrays.
 */
package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.interactions.events.ShopEvent;

class MonsterItemCell extends LayoutTable {

    final OfferItemList list;
    final ShopEvent.ShopItem item;

    MonsterItemCell(OfferItemList list, ShopEvent.ShopItem item) {
        this.list = list;
        this.item = item;
        BattlerDefinition def = list.cell.registry.getBattler(item.getId());
        MonsterPortrait portrait = new MonsterPortrait(item.getId(), 85, 85);
        list.portraits.add(portrait);
        add(portrait).expand().bottom();
        row();
        Label name = new Label(def.getName(), Style.BODY_34);
        list.labels.add(name);
        add(name).space(10);
    }

}
