/*
 * Ripple transition that grows from scale 0 to 1, by default with a duration of 0.2 and the
 * default interpolation, and reports itself as forward; its counterpart contracts with the same
 * settings.
 */
package com.quaderio;

public class ExpandingRippleWidget extends AnimatedRippleWidget {
    public ExpandingRippleWidget() {
        this(defaultInterpolation, 0.2f);
    }

    public ExpandingRippleWidget(Interpolation interpolation, float duration) {
        super(0, 1, interpolation, duration);
    }

    @Override
    public ScreenTransition createCounterpart() {
        ContractingRippleWidget trans = new ContractingRippleWidget(interpolation, duration);
        // the counterpart starts from this transition's origin
        trans.getOrigin().f(getOrigin());
        return trans;
    }

    @Override
    public boolean isForward() {
        return true;
    }
}
