/*
 * Wraps a CountBadgeLabel for one shop item, pinned top-left in its stack with a left pad of -8
 * and a top pad of 3.
 */
package com.quaderio;

import com.quaderio.interactions.events.ShopEvent;

class CountBadge extends LayoutTable {

    final OfferItemList list;
    final ShopEvent.ShopItem item;

    CountBadge(OfferItemList list, ShopEvent.ShopItem item) {
        this.list = list;
        this.item = item;
        add(new CountBadgeLabel(this)).expand().top().left().padLeft(-8).padTop(3);
    }

}
