/*
 * Stands in for another screen only so that screen's assets get queued into a bundle. Rendering,
 * updating, layout and events do nothing, and there is no input processor. Two one-shot flags
 * record whether onDeactivate and onActivate have run, and isLoading and isVisible report those
 * flags. A second call to either method throws IllegalStateException.
 */
package com.quaderio.screen.ui;

import com.quaderio.BaseScreen;
import com.quaderio.Preconditions;
import com.quaderio.InputProcessor;
import com.quaderio.Batch;
import com.quaderio.assets.AssetBundle;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.utility.UtilityBar;

/** A placeholder screen that only queues the assets of another screen. */
@ScreenAnnotations.Restorable
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
public class DummyAssetScreen extends BaseScreen {
    /**
     * The wrapped screen; only its queueAssets is ever called.
     */
    private final BaseScreen screen;
    private boolean created, shown;

    /** Creates a dummy asset screen out of another screen. */
    public DummyAssetScreen(BaseScreen screen) {
        this.screen = Preconditions.copy(screen);
    }

    @Override
    public void queueAssets(AssetBundle bundle) {
        // Delegates, so the bundle receives exactly what the wrapped screen would queue for
        // itself.
        screen.queueAssets(bundle);
    }

    @Override
    public void render() {
    }

    @Override
    public void update(float delta) {
    }

    @Override
    public void layout() {
    }

    @Override
    public void onEvent(Batch batch) {
    }

    public void onResize() {
    }

    @Override
    public int getStackDepth() {
        return 0;
    }

    @Override
    public void close() {
        // Closing is not supported; any close attempt fails at once.
        throw new UnsupportedOperationException();
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onDeactivate() {
        // created starts false and is set only here, so the first onDeactivate succeeds and any
        // later one throws; isLoading then returns true.
        if (created) {
            throw new IllegalStateException();
        }
        created = true;
    }

    @Override
    public boolean isLoading() {
        return created;
    }

    @Override
    public void onActivate() {
        // Same one-shot rule as onDeactivate, applied to shown, which isVisible returns.
        if (shown) {
            throw new IllegalStateException();
        }
        shown = true;
    }

    @Override
    public boolean isVisible() {
        return shown;
    }

    @Override
    public InputProcessor getInputProcessor() {
        return null;
    }
}
