package com.quaderio;

/**
 * An input handler whose methods all give one answer until a subclass overrides them: a
 * {@link ConstantInputHandler} that subclasses extend, letting input pass by default.
 */
public class ExtendViewport extends ConstantInputHandler {
    public ExtendViewport() {
        this(false);
    }

    /** With true, every event counts as handled, so no processor after this one receives it. */
    public ExtendViewport(boolean handled) {
        super(handled);
    }
}
