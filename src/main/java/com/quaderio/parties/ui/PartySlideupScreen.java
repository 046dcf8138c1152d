/*
 * Serves as the base for slide-up overlays. It offsets the screen by an inset derived from the top
 * bar, adds a background image on each activation, and builds its layout from a fixed-size layout
 * that closes the screen, followed by the layout StageScreen provides.
 */
package com.quaderio.parties.ui;

import com.quaderio.AppContext;
import com.quaderio.Drawables;
import com.quaderio.Layout;
import com.quaderio.LayoutGroup;
import com.quaderio.Preconditions;
import com.quaderio.TopBar;
import com.quaderio.app.ui.Style;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.FixedSizeLayoutScreen;

/**
 * Base screen for party slide-ups; adds the slide-up background when activated.
 */
@TopBar.Visible
@ScreenAnnotations.Overlay
@ScreenAnnotations.Animated(false)
@ScreenAnnotations.InputBlocking
@ScreenAnnotations.Transparent
public abstract class PartySlideupScreen extends StageScreen {
    protected final AppContext session;

    public static int getTopInset(AppContext session) {
        final TopBar topBar = session.getScreens().topBar(false);
        // Divides the bar height by density before subtracting it from dp(0), then rounds and adds
        // 2; without a top bar the inset is 0.
        return topBar != null ? Math.round(AppContext.dp(0) - topBar.getHeight() / AppContext.density()) + 2 : 0;
    }

    protected PartySlideupScreen(AppContext session) {
        this.session = Preconditions.checkNotNull(session);
    }

    @Override
    public int getTopOffset() {
        return getTopInset(session);
    }

    @Override
    public void onActivate() {
        super.onActivate();
        root.addActor(Drawables.createImage(Drawables.SLIDEUP_BACKGROUND, Style.BACKGROUND));
    }

    @Override
    public Layout createLayout() {
        final LayoutGroup layoutGroup = new LayoutGroup();
        // The fixed-size layout goes first and gets close as its callback, ahead of the layout the
        // superclass builds.
        layoutGroup.add(FixedSizeLayoutScreen.fixedSizeLayout(this, this::close));
        layoutGroup.add(super.createLayout());
        return layoutGroup;
    }
}
