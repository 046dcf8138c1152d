package com.quaderio;

import com.quaderio.app.ConfigManager;
import com.quaderio.assets.AssetBundle;

/**
 * Base of a game's definition: the hooks in which the game registers its configs, screens,
 * managers and systems, and the bundles and first screen it starts with, wired to the server
 * context that the app drives.
 */
public abstract class AppDefinition implements ServerContext {

    /**
     * Registers the game's configs; the base has none of its own.
     */
    public void registerConfigs(ConfigManager configs) {
    }

    public abstract void registerScreenFactories(Router router);

    public abstract ServerContext.Callbacks createAppHooks();

    public abstract AssetBundle createPreloadBundle();

    public abstract AssetBundle createCommonBundle();

    public abstract AssetBundle createUiBundle();

    public abstract ButtonEvent<BaseScreen, ScreenLayer> chooseStartScreen(boolean debugMode);

    /**
     * Queues the creation of the game's managers on the executor.
     */
    public abstract void registerManagers(App app, TrackingExecutor executor);

    /**
     * Registers the game's interaction executors; none beyond the defaults here.
     */
    protected InteractionSystem registerExtras(App app, InteractionSystem interactions) {
        return interactions;
    }

    /**
     * Queues the creation of the game's systems on the executor, the interaction system first.
     */
    protected void registerSystems(App app, TrackingExecutor executor) {
        executor.execute(() -> App.registerSystem(registerExtras(app, new InteractionSystem(app))));
    }

    /**
     * Creates the managers and systems on the app's task executor; loadTasks runs once all of
     * them have been created.
     */
    @Override
    public void onLaunch(App app, Task loadTasks) {
        final TrackingExecutor executor = new TrackingExecutor(app.getScreens());
        registerManagers(app, executor);
        registerSystems(app, executor);
        executor.close(loadTasks);
    }

    @Override
    public void setListener(Router router) {
        registerScreenFactories(router);
    }

    @Override
    public void configure(ConfigManager manager) {
        registerConfigs(manager);
    }

    @Override
    public AssetBundle getAssets() {
        return createUiBundle();
    }

    @Override
    public AssetBundle getSharedAssets() {
        return createCommonBundle();
    }

    @Deprecated
    @Override
    public AssetBundle getLegacyAssets() {
        return createPreloadBundle();
    }

    @Override
    public ButtonEvent<BaseScreen, ScreenLayer> createLoader(boolean initialLaunch) {
        return chooseStartScreen(initialLaunch);
    }

    @Override
    public ServerContext.Callbacks getCallbacks() {
        return createAppHooks();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
