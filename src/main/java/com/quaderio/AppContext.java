/*
 * Static forwarders to the running App: its managers looked up by class, event bus, screen
 * manager, asset manager, platform, layout width, external storage path and density scale. Several
 * pairs of names reach the same App call, so getEventBus and getEvents, or getOs and getPlatform,
 * are interchangeable. The one shared instance from current or getInstance carries no state of its
 * own.
 */
package com.quaderio;

import com.quaderio.platform.OS;
import com.quaderio.screen.framing.ScreenType;

/**
 * The application's services under one handle; each accessor reads the running App.
 */
public class AppContext {

    /**
     * Posted on app-wide changes that screens listen to.
     */
    public static class AppEvent extends Event {
    }

    private static final AppContext context = new AppContext();

    public static AppContext current() {
        return context;
    }

    public static AppContext getInstance() {
        return context;
    }

    /**
     * get, getService and getManager all resolve the class through App.getManager.
     */
    public static <T> T get(Class<T> cls) {
        return App.getManager(cls);
    }

    public static <T> T getService(Class<T> cls) {
        return App.getManager(cls);
    }

    public static <T> T getManager(Class<T> cls) {
        return App.getManager(cls);
    }

    public static EventBus getEventBus() {
        return App.getEventBus();
    }

    public static EventBus getEvents() {
        return App.getEventBus();
    }

    public static ScreenManager getStageManager() {
        return App.getStageManager();
    }

    public static ScreenManager getScreenManager() {
        return App.getStageManager();
    }

    public static GameAssetManager getAssets() {
        return App.getAssetManager();
    }

    public static OS getOs() {
        return App.getOs();
    }

    public static OS getPlatform() {
        return App.getOs();
    }

    public static int getLayoutWidth(ScreenType screenType) {
        return App.getLayoutWidth(screenType);
    }

    public static int getScreenWidth(ScreenType screenType) {
        return App.getLayoutWidth(screenType);
    }

    public static int getScaledWidth(int x) {
        return App.getScaledWidth(x);
    }

    public static String getStoragePath() {
        return App.getExternalPath();
    }

    public static float density() {
        return App.getDensityScale();
    }

    /**
     * Scales a value by the density: dp(10) at a density of 1.5 gives 15.0.
     */
    public static float dp(int value) {
        return value * density();
    }
}
