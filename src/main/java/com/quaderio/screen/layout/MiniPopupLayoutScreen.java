/*
 * Fixed-size layout screen built with no layout, reporting a stack depth of 120.
 */
package com.quaderio.screen.layout;

import com.quaderio.BaseLayout;

public abstract class MiniPopupLayoutScreen<T extends BaseLayout> extends FixedSizeLayoutScreen<T> {
    @Override
    public int getStackDepth() {
        return 120;
    }

    protected MiniPopupLayoutScreen() {
        super(null);
    }
}
