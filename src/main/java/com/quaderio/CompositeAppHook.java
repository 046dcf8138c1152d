package com.quaderio;

/**
 * App hooks run as one: each call goes to every hook in the given order. A boolean answer is true
 * only when every hook answers true, and every hook is still called each time.
 */
public class CompositeAppHook implements ServerContext.Callbacks {
    private final ServerContext.Callbacks[] hooks;

    public CompositeAppHook(ServerContext.Callbacks... hooks) {
        this.hooks = hooks;
    }

    @Override
    public void onCreate() {
        for (ServerContext.Callbacks hook : hooks) {
            hook.onCreate();
        }
    }

    @Override
    public void onResize(int width, int height) {
        for (ServerContext.Callbacks hook : hooks) {
            hook.onResize(width, height);
        }
    }

    @Override
    public boolean onUpdate(float dt) {
        boolean result = true;
        for (ServerContext.Callbacks hook : hooks) {
            result &= hook.onUpdate(dt);
        }
        return result;
    }

    @Override
    public boolean onEvent(App app) {
        boolean result = true;
        for (ServerContext.Callbacks hook : hooks) {
            result &= hook.onEvent(app);
        }
        return result;
    }

    @Override
    public boolean isReady() {
        boolean result = true;
        for (ServerContext.Callbacks hook : hooks) {
            result &= hook.isReady();
        }
        return result;
    }
}
