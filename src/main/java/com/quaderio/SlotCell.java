package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * One grid slot: the image on top, then a fixed-size caption area below it.
 */
public class SlotCell extends LayoutTable {
    /**
     * Construct a slot cell with an image, a caption, and an optional action
     */
    public SlotCell(Actor image, Actor caption, Task action) {

        e(image).v();
        ae().e(15).v();
        e(new LayoutTable() {
            {
                e(caption).e().w();
            }
        }).e(55).h(140);
        // With a null action the slot is shown but does nothing when tapped.
        if (action != null) {
            a(CallbackListener.forCallback(action));
        }
    }
}
