/*
 * Base for bottom-sheet event screens built from a LayoutScreen around an event view: it layers a
 * touch handler over the inherited input processor so a release at or below a vertical threshold
 * closes the screen. Closing always posts a RefreshRequest naming the closing screen on the app
 * event bus, and a RefreshHandler event closes it in turn. The protected refreshEnabled flag, read
 * through createUtilityBar(), decides both whether that release closes the screen and whether back
 * is disabled. Subclasses hook in through populate(), onDone() and createUtilityBar().
 */
package com.quaderio.ui.engage.screens;

import com.quaderio.App;
import com.quaderio.Event;
import com.quaderio.EngineConfig;
import com.quaderio.EventScreen;
import com.quaderio.InputHandler;
import com.quaderio.ScreenTransition;
import com.quaderio.SlideOutTransition;
import com.quaderio.ExtendViewport;
import com.quaderio.interactions.events.BasicEvent;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.util.Direction;

@ScreenAnnotations.Prioritized(priority = 3)
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Pinned
@ScreenAnnotations.LayerBounds(minHeight = 0)
public abstract class EngageScreen<K extends BasicEvent, T extends EventScreen<K>> extends LayoutScreen<T> {
    /**
     * Marker event; onRefreshEvent at the bottom is annotated to run for it.
     */
    public static class RefreshHandler extends Event {
    }

    /**
     * Posted on close so listeners know which screen went away.
     */
    public static class RefreshRequest extends Event {
        public final EngageScreen<?, ?> screen;

        public RefreshRequest(EngageScreen<?, ?> screen) {
            this.screen = screen;
        }
    }

    /**
     * Subclasses clear this while a request is in flight, which blocks tap-to-close and back until
     * they set it again.
     */
    protected boolean refreshEnabled = true;

    public EngageScreen(T eventScreen) {
        super(eventScreen);
    }

    @Override
    public void onLayoutCreated() {
        // Subclasses that override onLayoutCreated without calling super skip populate().
        populate();
    }

    /** Binds the screen's buttons once the layout is built. */
    public void populate() {
    }

    @Override
    public void close() {
        super.close();
        // Posted after super.close(), so the screen has already closed when listeners see the
        // request.
        App.getEventBus().post(new RefreshRequest(this));
    }

    @Override
    public InputHandler getInputProcessor() {
        // Wraps the inherited processor so the extra viewport handler is added alongside it rather
        // than replacing it.
        EngineConfig config = new EngineConfig(super.getInputProcessor());
        // Touches at or above the scaled threshold are consumed; a release there closes the screen when allowed
        config.add(new ExtendViewport(true) {
            private int threshold() {
                // With onDone() false the threshold is 0, so every touch with y at or above 0 is
                // consumed; with it true and a scale of 2, a y of 100 gives 50, below 52, so the
                // touch is not consumed.
                return onDone() ? 52 : 0;
            }

            @Override
            public boolean touchDown(long time, int x, int y, int pointer, int button) {
                return y / App.getScale() >= threshold();
            }

            @Override
            public boolean touchDragged(long time, int x, int y, int pointer) {
                return y / App.getScale() >= threshold();
            }

            @Override
            public boolean touchUp(long time, int x, int y, int pointer, int button) {
                // A release in the zone is always consumed, even when the screen stays open.
                if (y / App.getScale() >= threshold()) {
                    if (EngageScreen.this.createUtilityBar()) {
                        EngageScreen.this.close();
                    }

                    return true;
                }
                return false;
            }
        });
        return config;
    }

    /**
     * Returns refreshEnabled unless overridden; it gates both the tap-to-close release and
     * isBackDisabled.
     */
    protected boolean createUtilityBar() {
        return refreshEnabled;
    }

    @Override
    public ScreenTransition createNextScreen() {
        return new SlideOutTransition(Direction.DOWN);
    }

    @Override
    public boolean isSuspended() {
        return true;
    }

    @Override
    public int getStackDepth() {
        return 160;
    }

    @Override
    public boolean isBackDisabled() {
        // Back is disabled exactly when a release in the touch zone would not close the screen.
        return !createUtilityBar();
    }

    public boolean onDone() {
        return false;
    }

    /**
     * Closing here posts a RefreshRequest through close().
     */
    @ScreenAnnotations.ThreadedCall(listener = RefreshHandler.class)
    private void onRefreshEvent() {
        close();
    }
}
