/*
 * Provides the actor shown while a stage screen loads: a LayoutTable holding a single spinner from
 * loadingbar.atlas. The nested Factory lets StageScreen request a fresh instance each time, and
 * createBundle returns a new AssetBundle.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.screen.StageScreen;
import com.quaderio.ui.util.WidgetUtils;

public class LoadingScreen {

    private final LayoutTable root;

    public static AssetBundle createBundle() {
        return new AssetBundle();
    }

    public LoadingScreen() {
        this.root = new LayoutTable();

        final Actor loadingBar = WidgetUtils.createLoadingSpinner("loadingbar.atlas");
        root.e(loadingBar).v();
    }

    public Actor getActor() {
        return root;
    }

    public static class Factory implements StageScreen.LoadingActorProvider {
        @Override
        public Actor createActor() {
            return new LoadingScreen().getActor();
        }
    }
}
