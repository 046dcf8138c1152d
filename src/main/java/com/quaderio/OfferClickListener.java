/*
 * Gives an offer cell press feedback and forwards taps. touchDown sets the pressed background and
 * s().a to 0.15, and touchUp restores the normal background and 1. clicked passes the offer, the
 * cell actor and the fuse params to the screen's listener.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.FuseAnimation.FuseAnimationParams;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

class OfferClickListener extends TapListener {

    final OfferCell cell;
    final Actor cellActor;
    final FuseAnimationParams params;

    OfferClickListener(OfferCell cell, Actor cellActor, FuseAnimationParams params) {
        this.cell = cell;
        this.cellActor = cellActor;
        this.params = params;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        cell.aD();
        // Nothing is forwarded while the listener is null or event.h() is true. Setting the
        // pressed background again keeps the chosen row shaded until resetCellStyles.
        if (cell.screen.listener != null && !event.h()) {
            cell.background(cell.screen.config.pressedBackground);
            cell.screen.listener.onOfferSelected(cell.offer, cellActor, params);
        }
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        cell.background(cell.screen.config.pressedBackground);
        cell.s().a = 0.15f;
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        cell.background(cell.screen.config.normalBackground);
        cell.s().a = 1f;
        super.touchUp(event, x, y, pointer, button);
    }
}
