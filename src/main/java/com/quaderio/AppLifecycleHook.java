package com.quaderio;

/**
 * App hook that DanceApp adds to its composite hooks; it holds no state of its own
 * in this version, so it never holds the app back: it is always ready and lets every frame render.
 */
public class AppLifecycleHook implements ServerContext.Callbacks {
    @Override
    public void onCreate() {
    }

    @Override
    public void onResize(int width, int height) {
    }

    @Override
    public boolean onUpdate(float dt) {
        return true;
    }

    @Override
    public boolean onEvent(App app) {
        return true;
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
