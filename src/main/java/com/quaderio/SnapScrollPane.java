package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;

/**
 * A carousel of pages that snaps to the nearest page, under the name the reward screens use.
 */
public class SnapScrollPane extends CarouselList {
    public SnapScrollPane() {
        super();
    }

    public SnapScrollPane(final float snapDuration) {
        super(snapDuration);
    }

    public SnapScrollPane(final float snapDuration, final float flickDecay) {
        super(snapDuration, flickDecay);
    }

    public SnapScrollPane(final float snapDuration, final float flickDecay, final boolean flickSensitive) {
        super(snapDuration, flickDecay, flickSensitive);
    }

    /** Allows paging by touch. */
    public void setTouchPaging(final boolean enabled) {
        i(enabled);
    }

    /** Adds a page. */
    public Cell<?> addPage(final Actor page) {
        return super.addPage(page);
    }
}
