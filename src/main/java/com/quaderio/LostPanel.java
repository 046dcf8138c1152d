package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.ui.Style;
import com.quaderio.gen.Strings;

/**
 * The panel of the save-me dialog once the run is lost: a button to try again, disabled while a
 * request is busy.
 */
public class LostPanel extends LayoutTable {
    private final TextButton retryButton;

    public LostPanel(final Task onRetry) {
        retryButton = new TextButton(Strings.retry, Style.Buttons.createPlainTextButton());
        retryButton.a((Actor.a) () -> Task.Functions.run(onRetry));
        add(retryButton).expandX();
    }

    /** Disables the retry button while busy. */
    public void setBusy(boolean busy) {
        retryButton.f(busy);
    }
}
