/*
 * Fills an offer cell's left side with one stack per item: a monster or item tile under its count
 * badge. While building, it appends to arrays shared with OfferCell. Tiles add portraits and
 * names, each badge also joins labels, and flags records whether each item's amount is above zero.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.interactions.events.Donatable;
import com.quaderio.interactions.events.ShopEvent;

class OfferItemList extends LayoutTable {

    final OfferCell cell;
    final Array portraits;
    final Array labels;
    final Array flags;

    OfferItemList(OfferCell cell, Array portraits, Array labels, Array flags) {
        this.cell = cell;
        this.portraits = portraits;
        this.labels = labels;
        this.flags = flags;

        // Items
        defaults().space(30).expand().uniform().fillY().padTop(15).padBottom(15);
        for (final ShopEvent.ShopItem item : cell.offer.items) {
            final Stack stack = new Stack();
            if (item.getType() == Donatable.Type.MONSTER) {
                stack.add(new MonsterItemCell(this, item));
            } else {
                stack.add(new ItemCell(this, item));
            }
            flags.add(item.getAmount() > 0);
            LayoutTable badge = new CountBadge(this, item);
            labels.add(badge);
            stack.add(badge);
            add(stack);
        }
        // Filler items
        for (int i = cell.offer.items.size; i < 3; ++i) {
            addEmpty();
        }
    }
}
