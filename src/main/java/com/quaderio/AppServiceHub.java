package com.quaderio;

import com.quaderio.platform.OS;

/**
 * The services that the parties' screens and managers are handed, served by the app: its
 * managers, event bus, platform, screens and clock.
 */
public class AppServiceHub implements ServiceHub {
    private final App app;

    public AppServiceHub(App app) {
        this.app = Preconditions.checkNotNull(app);
    }

    @Override
    public <T> T get(Class<T> type) {
        return app.findManager(type);
    }

    @Override
    public EventBus getEventBus() {
        return app.getEvents();
    }

    @Override
    public OS getOS() {
        return App.getOs();
    }

    @Override
    public ScreenManager getScreenManager() {
        return app.getStages();
    }

    @Override
    public ScreenManager screens() {
        return app.getStages();
    }

    @Override
    public long getTimeMillis() {
        return System.currentTimeMillis();
    }
}
