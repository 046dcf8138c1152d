/*
 * Platform hooks an AppConfig builds through createContext; AppConfig.getContext creates one on
 * first use and returns the same instance afterwards. It supplies asset bundles, resource setup,
 * launch, start and stop hooks, a loader screen and the per-frame Callbacks.
 */
package com.quaderio;

import com.quaderio.app.ConfigManager;
import com.quaderio.assets.AssetBundle;
import com.quaderio.resources.ResourceManager;

public interface ServerContext {
    void setupResources(App app, ResourceManager rm);

    void setListener(Router router);

    void onLaunch(App app, Task loadTasks);

    void configure(ConfigManager manager);

    AssetBundle getAssets();

    AssetBundle getSharedAssets();

    @Deprecated
    AssetBundle getLegacyAssets();

    void onStart();

    void onStop();

    ButtonEvent<BaseScreen, ScreenLayer> createLoader(boolean initialLaunch);

    Callbacks getCallbacks();

    public interface Callbacks {
        void onCreate();

        void onResize(int width, int height);

        boolean onUpdate(float dt);

        boolean onEvent(App app);

        boolean isReady();
    }
}
