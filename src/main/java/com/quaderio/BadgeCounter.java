package com.quaderio;

import com.quaderio.font.Label;

/**
 * A count label whose container is hidden while the count is zero.
 */
public class BadgeCounter {
    private Label countLabel;
    private StackTable container;

    public BadgeCounter(StackTable container, Label countLabel) {
        this.container = container;
        this.countLabel = countLabel;
    }

    public void setCount(int count) {
        // The container is hidden for zero and shown for any other value, negative ones included.
        container.a(count != 0);
        countLabel.setText("" + count);
    }
}
