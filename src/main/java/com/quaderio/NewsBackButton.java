/*
 * Shows a single up-arrow button with its count hidden; a click runs the back task, and refresh
 * has nothing to update.
 */
package com.quaderio;

import com.quaderio.gen.A;

public class NewsBackButton extends MusicNewsButton {
    private Task onBack;

    public NewsBackButton(Task onBack) {
        super(A.musicNews.UP_ARROW, null);
        this.onBack = onBack;
        getLabel().setVisible(false);
    }

    @Override
    public void onClick() {
        Task.Functions.run(onBack);
    }

    @Override
    public void refresh() {
    }
}
