/*
 * Fixed-size layout screen that reports a stack depth of 516 instead of the inherited value.
 */
package com.quaderio.screen.layout;

import com.quaderio.BaseLayout;

public abstract class HalfSizeLayoutScreen<T extends BaseLayout> extends FixedSizeLayoutScreen<T> {

    public HalfSizeLayoutScreen(T layout) {
        super(layout);
    }

    @Override
    public int getStackDepth() {
        return 516;
    }
}
