/*
 * Ripple transition that shrinks from scale 1 to 0, by default with a duration of 0.2 and the
 * default interpolation; its counterpart is an expanding ripple with the same interpolation and
 * duration.
 */
package com.quaderio;

public class ContractingRippleWidget extends AnimatedRippleWidget {
    public ContractingRippleWidget() {
        this(defaultInterpolation, 0.2f);
    }

    public ContractingRippleWidget(int startScale, int endScale, Interpolation interpolation, float duration) {
        super(startScale, endScale, interpolation, duration);
    }

    public ContractingRippleWidget(Interpolation interpolation, float duration) {
        super(1, 0, interpolation, duration);
    }

    @Override
    public ScreenTransition createCounterpart() {
        return new ExpandingRippleWidget(interpolation, duration);
    }

    @Override
    public boolean isForward() {
        return false;
    }

}
