package com.quaderio;

import com.quaderio.util.Direction;

/**
 * The transition that popups open with: the popup slides up into place.
 */
public class PopupTransition extends SlideInTransition {
    public PopupTransition() {
        super(Direction.UP);
    }
}
