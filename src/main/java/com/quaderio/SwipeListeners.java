/*
 * Turns a fling into one Direction for a consumer. The ClickHandler built here sets a dragging
 * flag in b and clears it in c. In a, while the flag is set, it reports the axis with the larger
 * velocity, using the sign to choose the side, then clears the flag.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.quaderio.util.Direction;

/**
 * Creates swipe click listeners.
 */
public class SwipeListeners extends Actor2 {
    /**
     * Both axes are enabled.
     */
    public static ClickHandler createSwipeListener(Action.Consumer1<Direction> event) {
        return buildSwipeListener(true, true, event);
    }

    private static ClickHandler buildSwipeListener(final boolean horizontalEnabled, final boolean verticalEnabled, final Action.Consumer1<Direction> br) {
        return new ClickHandler(70, 0.4f, 1.1f, 0.15f) {
            {
                setAxesEnabled(horizontalEnabled, verticalEnabled);
            }

            private boolean dragging;

            @Override
            public void a(InputEvent event, float x, float y, float xVelocity, float yVelocity) {
                if (dragging) {
                    // Ties go to the vertical axis: xVelocity 5 with yVelocity -5 reports UP.
                    // Negative x gives LEFT and negative y gives UP.
                    if (Math.abs(xVelocity) > Math.abs(yVelocity)) {
                        if (xVelocity < 0) {
                            br.accept(Direction.LEFT);
                        } else {
                            br.accept(Direction.RIGHT);
                        }
                    } else {
                        if (yVelocity < 0) {
                            br.accept(Direction.UP);
                        } else {
                            br.accept(Direction.DOWN);
                        }
                    }
                    // Cleared after one report, so a later a call with no b in between reports
                    // nothing.
                    dragging = false;
                }
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, int button) {
                super.b(event, x, y, pointer, button);
                dragging = true;
            }

            @Override
            public void c(InputEvent event, float x, float y, int pointer, int button) {
                super.c(event, x, y, pointer, button);
                // Because c clears the flag, an a call that follows c reports nothing.
                dragging = false;
            }
        };
    }
}
