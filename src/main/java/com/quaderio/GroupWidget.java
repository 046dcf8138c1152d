package com.quaderio;

/**
 * A group of actors that is told when it is put on a stage and taken off it, so that it can listen only while
 * shown.
 */
public abstract class GroupWidget extends Group {
    @Override
    protected void T() {
        super.T();
        onAttached();
    }

    @Override
    protected void U() {
        onDetached();
        super.U();
    }

    /** Called when the widget is put on a stage */
    protected void onAttached() {
    }

    /** Called when the widget is taken off its stage */
    protected void onDetached() {
    }
}
