/*
 * Bridges swipe input to the home carousel: the listener keeps the PlayHomeView it was created for
 * and hands each accepted argument, cast to Direction, to its swipe method, so any other argument
 * type throws ClassCastException.
 */
package com.quaderio;

import com.quaderio.util.Direction;

final class CarouselDirectionListener implements Task.Consumer1 {
    private final PlayHomeView carousel;

    private CarouselDirectionListener(PlayHomeView carousel) {
        this.carousel = carousel;
    }

    static Task.Consumer1 create(PlayHomeView carousel) {
        return new CarouselDirectionListener(carousel);
    }

    @Override
    public void accept(Object arg1) {
        carousel.swipe((Direction) arg1);
    }
}
