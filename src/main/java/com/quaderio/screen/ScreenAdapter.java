/*
 * A base screen whose hooks do nothing by default, with activation tracking. Activation and
 * deactivation may each happen once; a second call throws IllegalStateException. The screen counts
 * as visible once activated and as loading once deactivated, with no input processor and stack
 * depth zero.
 */
package com.quaderio.screen;

import com.quaderio.Batch;
import com.quaderio.BaseScreen;
import com.quaderio.InputProcessor;
import com.quaderio.assets.AssetBundle;

/**
 * A {@link BaseScreen} adapter.
 */
public abstract class ScreenAdapter extends BaseScreen {
    /**
     * Both flags only ever go from false to true; neither is reset.
     */
    private boolean deactivated, activated;

    @Override
    public void queueAssets(AssetBundle bundle) {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void update(float delta) {

    }

    @Override
    public void onEvent(Batch batch) {

    }

    @Override
    public void render() {

    }

    @Override
    public void layout() {

    }

    @Override
    public boolean isLoading() {
        // Reports the deactivated flag, not any asset loading, so it is true only after
        // onDeactivate.
        return deactivated;
    }

    @Override
    public void onLoad() {

    }

    @Override
    public int getStackDepth() {
        return 0;
    }

    @Override
    public void onActivate() {
        if (activated) {
            // Enforces a single activation per instance.
            throw new IllegalStateException();
        }
        activated = true;
    }

    @Override
    public void onDeactivate() {
        if (deactivated) {
            // Enforces a single deactivation per instance.
            throw new IllegalStateException();
        }
        deactivated = true;
    }

    @Override
    public void close() {

    }

    @Override
    public InputProcessor getInputProcessor() {
        return null;
    }

    @Override
    public boolean isVisible() {
        // Stays true after deactivation, because nothing clears activated.
        return activated;
    }
}
