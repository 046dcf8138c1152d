/*
 * Lays out one offer row: the item list on the left, the reward column on the right, and a forward
 * arrow when b(0) of the offer's items is a monster. The three arrays start empty here and are
 * filled by OfferItemList and its tiles. They are then handed, with the photo actor, to
 * FuseAnimationParams, which OfferClickListener passes to the screen's listener on a tap.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.FuseAnimation.FuseAnimationParams;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.interactions.events.Donatable;
import com.quaderio.interactions.events.ShopEvent;

class OfferCell extends LayoutTable {

    final ShopScreen screen;
    final ShopEvent.ShopOffer offer;
    final BattlerRegistry registry;

    OfferCell(ShopScreen screen, ShopEvent.ShopOffer offer, BattlerRegistry registry) {
        this.screen = screen;
        this.offer = offer;
        this.registry = registry;

        Array<Actor> labels = new Array<Actor>();
        Array<Actor> portraits = new Array<Actor>();
        Array<Boolean> flags = new Array<Boolean>();
        add(new OfferItemList(this, portraits, labels, flags)).expand().left().fillY().padLeft(30);

        Task.Functions.accept(screen.config.buttonStyle, this);
        // The shop lays its spinner over the photo while a donation is sent.
        final ActorContainer photo = new ActorContainer(new LayoutTable());
        add(new OfferRewardCell(this, photo)).width(187).expandY().fill().pad(15, 8, 15, 8);
        if (offer.items.b(0).getType() == Donatable.Type.MONSTER) {
            add(new ImageWidget(SkinAssets.loadDrawable("ui/engage/forwardArrow.png")));
        }
        // Enabled touch lets the row itself take the input that the tap listener handles.
        setTouchable(Touchable.enabled);

        FuseAnimationParams params = new FuseAnimationParams(photo, labels, portraits, flags, null);
        b(new OfferClickListener(this, this, params));
    }
}
