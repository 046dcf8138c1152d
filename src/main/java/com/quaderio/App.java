/*
 * Holds the running game's device data, configuration and core managers in static fields,
 * reachable through many alias getters. The constructor disposes any earlier App, then builds the
 * event bus, router, hook callbacks, base managers and input chain. The first onResize and each
 * update call ensureInitialized, which runs initApp once the context callbacks agree. Managers
 * queued with queueManager wait in a pending map until commitManagers, while putManager registers
 * and starts them at once; both maps share one lock. After the launch callback sets assetsReady
 * and no loads are pending, startGameLoad shows the first screen. dispose disposes the managers
 * and nulls every static reference.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.AppUtils;
import com.quaderio.assetmanager.AssetQueue;
import com.quaderio.assets.AssetBundle;
import com.quaderio.audio.Audio;
import com.quaderio.billing.BillingManager;
import com.quaderio.currency.Currency;
import com.quaderio.currency.PurchasesConfig;
import com.quaderio.debug.Log;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gl.GLContextExecutor;
import com.quaderio.platform.OS;
import com.quaderio.resources.ResourceManager;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.settings.SaveManager;
import com.quaderio.user.Credentials;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The application object holding the device info, the configuration and the core managers.
 */
public class App implements Resettable {
    /**
     * Published by onPause on the event bus; it carries no data, so the type alone is the signal.
     */
    public static class PauseEvent extends Event {
    }

    /**
     * Published by startGameLoad just before the first loader screen is added.
     */
    public static class ReadyEvent extends Event {
    }

    /**
     * Published at the end of each onResize, and by initApp when a resize already happened before
     * initialization.
     */
    public static class ResizeEvent extends Event {
    }

    /**
     * Published by onResume after asset debugging has been turned back off.
     */
    public static class ResumeEvent extends Event {
    }

    private static final Log log = new Log(App.class);
    /**
     * Starts true and no method of this class assigns it. When false, canRenderFrame returns false
     * at once and update skips the task and stage phase.
     */
    private static boolean frozenEnabled = true;
    /**
     * Set in the constructor and set again at the start of each update, so after the first frame
     * it holds the current frame's start time, not the launch time.
     */
    private static long startTime;
    /**
     * The live App. The constructor replaces it after disposing the previous one, and dispose
     * clears it only while it still points at the object being disposed.
     */
    private static App instance;
    private static ApiClient apiClient;
    /**
     * Created by the config in initManagers; getLayoutWidth falls back to 640 while it is null.
     */
    private static ScreenRectProvider screenLayout;

    private static AppConfig config;
    /**
     * Design width taken from config.screenWidth; 0 means unset, and getBaseWidth then reports
     * 640.
     */
    private static int baseWidth;
    /**
     * Window width divided by baseWidth, set in onResize; for example 1280 / 640 gives 2.0.
     */
    private static float scale;
    private static EventBus eventBus;
    private static String externalPath;
    private static String sharedPath;
    private static Resolution baseResolution;
    /**
     * Device resolution scaled to the width of the last onResize; null until the first resize and
     * again after dispose.
     */
    private static Resolution resolution;
    private static ResolutionInfo camera;
    private static boolean clearScreen;
    /**
     * When true, canRenderFrame logs an error and then sleeps in 500 ms steps forever, so it never
     * returns.
     */
    public static boolean frozen;
    /**
     * Incremented once per update, after ensureInitialized has returned without throwing.
     */
    public static int frameCount;
    /**
     * Stamped at every canRenderFrame call, before any check, so it advances even on frames that
     * do not render.
     */
    public static long lastFrameTime;
    /**
     * Incremented before anything in update can throw, so it counts every call, unlike frameCount.
     */
    private static long updateCount;

    public static ApiClient getApiClient() {
        // Assigned in initManagers, so this is null before the first App is built.
        return apiClient;
    }

    public static ApiClient api() {
        return getApiClient();
    }

    public static ApiClient getApi() {
        return getApiClient();
    }

    /**
     * @return The base resolution. May not be null.
     */
    @Deprecated
    public static Resolution getBaseResolution() {
        // baseResolution is normally chosen in the first onResize. When it is asked for earlier,
        // this logs a non-fatal error with the window size and screen sizes. It then fixes a 640
        // by 0 resolution, and because onResize only chooses a resolution while the field is null,
        // that fallback stays until dispose. The resource locators that onResize sets up in that
        // same branch are then never installed.
        if (baseResolution == null) {
            AppUtils.logNonFatal((Throwable) new IllegalStateException("w=" + Gdx.graphics.getWidth() + " h=" + Gdx.graphics.getHeight() + " conf=" + config + " ress=" + (config != null ? ArrayText.describe(config
                    .screenSizes) : null)));

            baseResolution = new Resolution(640, 0);
        }
        return baseResolution;
    }

    public static GameAssetManager getAssetManager() {
        return assetManager;
    }

    public static GameAssetManager assets() {
        return getAssetManager();
    }

    public static GameAssetManager getAssetRegistry() {
        return getAssetManager();
    }

    @Deprecated
    public static Audio getAudio() {
        return audio;
    }

    public static Audio audio() {
        return getAudio();
    }

    public static BillingManager getBillingManager() {
        return billingManager;
    }

    public static ResolutionInfo getCamera() {
        return camera;
    }

    @Deprecated
    public static AppConfig getConfig() {
        return config;
    }

    @Deprecated
    public static Credentials getCredentials() {
        return credentials;
    }

    public static Currency getCurrency() {
        // Dereferences instance, so it needs a live App, and it returns null until initApp has
        // created the currency manager.
        return instance.getCurrencyManager();
    }

    public static Prefs getResourceCache() {
        return resourceCache;
    }

    public static Device getDisplayInfo() {
        return displayInfo;
    }

    public static Device getDevice() {
        return getDisplayInfo();
    }

    /**
     * Returns a new, unconnected EventBus when none exists yet.
     */
    @Deprecated
    public static EventBus getEventBus() {
        // The dummy bus is new on every call, so anything registered on it can never be reached
        // through a later call.
        if (eventBus == null) {
            Log.logWarning("Warning, dummy EventBus");
            return new EventBus();
        }
        return eventBus;
    }

    public static EventBus bus() {
        return getEventBus();
    }

    public static EventBus getEventManager() {
        return getEventBus();
    }

    public static String getExternalPath() {
        return externalPath;
    }

    public static ScreenRectProvider getScreenLayout() {
        return screenLayout;
    }

    @Deprecated
    public static App getInstance() {
        return instance;
    }

    public static App app() {
        return getInstance();
    }

    /**
     * Get a manager from the app.
     */
    @Deprecated
    public static <T> T getManager(Class<T> cls) {
        App app = getInstance();
        if (app != null) {
            return app.findManager(cls);
        }
        return null;
    }

    public static <T> T get(Class<T> cls) {
        return getManager(cls);
    }

    public static <T> T getService(Class<T> cls) {
        return getManager(cls);
    }

    public static void registerSystem(Object system) {
        registerObject(system);
    }

    public static TaskQueue getGlContext() {
        // The executor is created in initManagers and cleared in dispose, so it is only present
        // for a live App.
        if (instance != null && instance.glExecutor != null) {
            return instance.glExecutor;
        }

        // Without a GL executor, a shared queue is used when the application reports this version
        if (Gdx.app.getVersion() == 6712813) {
            return FallbackTaskQueue.get();
        }

        return null;
    }

    /**
     * Gets the optimal texture size for the current device.
     *
     * @return desired texture size in pixels
     */
    public static int getPreferredTextureSize() {
        // Steps on the window width: below 540 gives 1024, below 1080 gives 2048 (for example 720
        // gives 2048), below 1920 gives 4096 (1080 gives 4096), and anything wider gives 8192.
        // onResize passes this to Label as both maximum texture dimensions.
        if (Gdx.graphics == null) {
            return 1024;
        }
        int w = Gdx.graphics.getWidth();
        if (w < 540) {
            return 1024;
        } else if (w < 1080) {
            return 2048;
        } else if (w < 1920) {
            return 4096;
        } else {
            return 8192;
        }
    }

    /**
     * Gets the width of the device in pixels relative to the design width of 640.
     */
    public static float getDensityScale() {
        // For example, a 1280 pixel wide window gives 1280 / 640 = 2.0.
        return Gdx.graphics.getWidth() / 640.0F;
    }

    public static Resolution getResolution() {
        if (resolution == null) {
            // Before the first onResize, this computes a fresh resolution on every call from the
            // device resolution scaled to baseWidth. It is not cached.
            return displayInfo.getResolution().scaleToWidth(baseWidth);
        }
        return resolution;
    }

    public static float getScale() {
        return scale;
    }

    public static InventoryRepository getGameInput() {
        return gameInput;
    }

    public static boolean hasEventBus() {
        return eventBus != null;
    }

    @Deprecated
    public static NetworkStateMonitor getScheduler() {
        App app = getInstance();
        return app != null ? app.scheduler : null;
    }

    public static OS getOs() {
        return config != null ? config.getOs() : null;
    }

    public static OS getPlatform() {
        return getOs();
    }

    /**
     * Get the payment configuration for this client context.
     */
    public static PurchasesConfig getPurchasesConfig() {
        return purchasesConfig;
    }

    /**
     * Registers the specified manager
     */
    @Deprecated
    public static void registerManager(Class<?> cls, Object object) {
        getInstance().queueManager(cls, object);
    }

    /**
     * Registers the specified object as a manager.
     */
    @Deprecated
    public static void registerObject(Object object) {
        registerManager(object.getClass(), object);
    }

    /**
     * Put requested object immediately into manager map and start it if it is a ManagedListener.
     */
    public static void putManager(Class<?> cls, Object object) {
        getInstance().setManagerNow(cls, object);
    }

    /**
     * Put an object into the manager map under its own class.
     */
    public static void putObject(Object object) {
        putManager(object.getClass(), object);
    }

    /**
     * Get the ResourceManager instance, creating it if needed.
     */
    public static ResourceManager getResourceManagerInstance() {
        if (resourceManager == null) {
            resourceManager = new ResourceManager();
        }
        return resourceManager;
    }

    public static ResourceManager getResources() {
        return getResourceManagerInstance();
    }

    public static ResourceManager getFileSystem() {
        return getResourceManagerInstance();
    }

    public static ResourceManager getResourceProvider() {
        return getResourceManagerInstance();
    }

    public static Router getRouter() {
        return routes;
    }

    /** The value that the router makes for the key, with no arguments. */
    public static <T> T get(String key) {
        return routes.call(key);
    }

    public <T> T getObject(String key) {
        return routes.call(key);
    }

    public static Router get() {
        return getRouter();
    }

    public static Router getApp() {
        return getRouter();
    }

    public static Router getConfigs() {
        return getRouter();
    }

    public static Router config() {
        return getRouter();
    }

    public static Router configs() {
        return getRouter();
    }

    public static Router getConfigManager() {
        return getRouter();
    }

    public static Router getConfigRegistry() {
        return getRouter();
    }

    public static Router getConfigStore() {
        return getRouter();
    }

    public static Router getGlobalConfig() {
        return getRouter();
    }

    public static Router getScreenConfigs() {
        return getRouter();
    }

    public static Router getUiConfig() {
        return getRouter();
    }

    public static Router getSettings() {
        return getRouter();
    }

    public static Router getDefinitions() {
        return getRouter();
    }

    public static Router getPayloadStore() {
        return getRouter();
    }

    public static Router getRegistry() {
        return getRouter();
    }

    public static Router registry() {
        return getRouter();
    }

    public static Router getNamedEntries() {
        return getRouter();
    }

    public static Router getManagers() {
        return getRouter();
    }

    public static Router getServices() {
        return getRouter();
    }

    public static Router getFactory() {
        return getRouter();
    }

    public static Router getScreenFactory() {
        return getRouter();
    }

    public static Router screenFactory() {
        return getRouter();
    }

    public static Router getRouteManager() {
        return getRouter();
    }

    public static Router getWidgetFactory() {
        return getRouter();
    }

    public static Router getPopupFactory() {
        return getRouter();
    }

    public static Router popups() {
        return getRouter();
    }

    public static Router getStyles() {
        return getRouter();
    }

    public static Router getSkin() {
        return getRouter();
    }

    public static Router skin() {
        return getRouter();
    }

    public static Router getStrings() {
        return getRouter();
    }

    public static int getScaledWidth(int x) {
        if (resolution == null) {
            return 0;
        }

        // With ratio = height / scale, the result is y / ratio * height / scale, which comes back
        // to y. For example, height 720 and scale 2 give ratio 360: x = 100 returns 100, and x = 0
        // returns round(360) = 360.
        float ratio = resolution.height / scale;
        int y = x == 0 ? Math.round(ratio) : x;
        return Math.round(y / ratio * resolution.height / scale);
    }

    public static int getScaledHeight(int y) {
        // Reads resolution without a null check, so it needs an onResize to have run. It uses the
        // same arithmetic as getScaledWidth with width in place of height.
        float ratio = resolution.width / scale;
        int x = y == 0 ? Math.round(ratio) : y;
        return Math.round(x / ratio * resolution.width / scale);
    }

    public static ScreenManager getStageManager() {
        return stageManager;
    }

    public static ScreenManager getScreenManager() {
        return getStageManager();
    }

    /**
     * When set, the screen is cleared with a transparent color while frames are not rendered.
     */
    public static void setClearScreen(boolean clearScreen) {
        // Read only by canRenderFrame, on the frames where it does not return true, after the
        // debug overlay has been drawn.
        App.clearScreen = clearScreen;
    }

    public static SettingsManager getViewManager() {
        return viewManager;
    }

    /** The settings store that the debug flags are read from. */
    public static SettingsManager getPreferences() {
        return getViewManager();
    }

    public static ShapeRenderer getShapeRenderer() {
        return shapeRenderer;
    }

    public static RenderContext getRenderContext() {
        return renderContext;
    }

    /**
     * @return the viewport width relative to the base width.
     */
    public static float getAspectRatio() {
        // For example, a viewport width of 960 over a base width of 640 gives 1.5.
        return (float) getViewportWidth() / getBaseWidth();
    }

    /**
     * @return max of base width and aspect scaled width such that nothing can see out of bounds
     */
    @Deprecated
    public static int getViewportWidth() {
        if (Gdx.graphics != null) {
            // The base width times 1.5, divided by height / width. A 1920x1080 window gives 640 *
            // 1.5 / 0.5625 = 1707, which beats 640. A 1080x1920 window gives 540, so the max
            // returns 640. With baseWidth 0 the max always picks the scaled value.
            return Math.max(baseWidth, Math.round(getBaseWidth() * (1.5f / ((float) Gdx.graphics.getHeight() / Gdx
                    .graphics.getWidth()))));
        } else {
            return 640;
        }
    }

    /**
     * One scratch rect reused by every getLayoutWidth call, so each call overwrites the previous
     * result.
     */
    private static final ScreenRectProvider.ScreenRect screenRect = new ScreenRectProvider.ScreenRect();

    /**
     * Always measures the full screen, whatever screen type is passed.
     */
    public static int getLayoutWidth(ScreenType screenType) {
        ScreenRectProvider provider = getScreenLayout();
        if (provider != null) {
            // Rounds up, so a stage width of 640.2 gives 641.
            return (int) Math.ceil(provider.getRect(screenRect, 0, 0, ScreenType.FULL_SCREEN).stageWidth);
        } else {
            return 640;
        }
    }

    public static synchronized ThreadManager getOverlayCache() {
        // The method is synchronized, so concurrent first callers receive the same ThreadManager.
        // dispose nulls it, so the next call after dispose makes a new one.
        if (overlayCache == null) {
            overlayCache = new ThreadManager();
        }
        return overlayCache;
    }

    public static ThreadManager getThreads() {
        return getOverlayCache();
    }

    @Deprecated
    public static long getStartTime() {
        return startTime;
    }

    public static UserStore getModules() {
        return modules;
    }

    public static UserStore getUserManager() {
        return getModules();
    }

    public static UserStore users() {
        return getModules();
    }

    public static String getBuildVersion() {
        return config != null ? config.getBuildVersion() : "unknown";
    }

    /**
     * @return design width 640 if baseWidth not set
     */
    public static int getBaseWidth() {
        return baseWidth == 0 ? 640 : baseWidth;
    }

    private AssetQueueProvider.QueueListener queueListener;
    /**
     * The provider can serve one request per App. The listener it stores is cleared only in
     * dispose, so a second request on the same App throws IllegalStateException. Each request
     * creates a PRESCREEN queue owned by this App.
     */
    private final AssetQueueProvider prescreenLoader = category -> {
        if (queueListener != null) {
            throw new IllegalStateException();
        }
        queueListener = Preconditions.createListener(category);
        return new AssetQueue(AssetQueue.AssetQueueCategory.PRESCREEN, App.this);
    };
    /**
     * Callbacks taken from the config context in the constructor. When null, update always
     * proceeds and canRenderFrame skips the readiness check.
     */
    private static ServerContext.Callbacks appHook;
    /**
     * Supported asset resolutions from the config. onResize picks the closest one that is not
     * above the device resolution as baseResolution.
     */
    public final Resolution[] resolutions;
    private static GameAssetManager assetManager;
    private static Audio audio;
    private static BillingManager billingManager;
    private static SettingsManager viewManager;
    private static ThreadManager overlayCache;
    private static InventoryRepository gameInput;
    private static Credentials credentials;
    private static UserStore modules;
    private static ToastQueue updater;
    private static ScreenManager stageManager;
    private static RenderContext renderContext;
    private static ShapeRenderer shapeRenderer;
    private static Prefs resourceCache;
    private static Device displayInfo;
    private static Router routes;
    private static ResourceManager resourceManager;
    private Currency currency;
    private final FlagStore resourceStore;

    /**
     * Collects input processors: on desktop the OS payments processor is added in the constructor,
     * and initApp adds the stage manager's processors. It sits inside ViewportOffsetInput.
     */
    private final EngineConfig inputBuffer;
    /**
     * Initialized only on desktop, but rendered by canRenderFrame on every frame that does not
     * return true.
     */
    private final DebugRenderer frameRenderer;
    private static PurchasesConfig purchasesConfig;

    /**
     * Tasks queued to be added to the active tasks.
     */
    private final Queue<UpdateListener> preUpdateTasks = new ConcurrentLinkedQueue<UpdateListener>();

    /**
     * Managers queued until the next commit.
     */
    private final Map<Class<?>, Object> pendingManagers = new HashMap<Class<?>, Object>();
    /**
     * update and canRenderFrame hold back while this is non-zero, and startGameLoad only runs once
     * it reads 0.
     */
    private final AtomicInteger pendingLoads = new AtomicInteger();
    /**
     * This map is locked, and contains all of the committed managers.
     */
    private final Map<Class<?>, Object> managers = new HashMap<Class<?>, Object>(512);
    private GLContextExecutor glExecutor;
    /**
     * Tasks queued to be taken out of the active tasks.
     */
    private final Queue<UpdateListener> postUpdateTasks = new ConcurrentLinkedQueue<UpdateListener>();
    /**
     * Tasks run on every update, only in the game thread.
     */
    private final Array<UpdateListener> activeTasks = new Array<UpdateListener>();

    /**
     * Creates a new App object.
     *
     * @param deviceInfo Info about the current device to set.
     * @param deviceConfig Config about the current device to set.
     */
    public App(Device deviceInfo, AppConfig deviceConfig) {
        // The order matters. The old instance is disposed while instance still points at it, so
        // its dispose clears instance before this object takes its place. config and displayInfo
        // are set before checkDeviceSupport and logGlInfo read them, and eventBus exists before
        // initManagers hands it to ScreenBufferPool.
        log.verbose("App created");
        if (instance != null) {
            log.verbose("Disposing previous App");
            instance.dispose();
        }
        instance = this;
        // Called right after instance is set, before any manager exists.
        A.init(this);

        startTime = System.currentTimeMillis();
        eventBus = new EventBus();
        camera = new ResolutionInfo();

        log.verbose("Preparing Routes");
        routes = new Router();
        // The router is installed as the context listener before the callbacks are fetched.
        deviceConfig.getContext().setListener(routes);
        log.verbose("Fetching AppHook");
        appHook = deviceConfig.getContext().getCallbacks();

        displayInfo = deviceInfo;
        config = deviceConfig;
        log.verbose("Checking for device support");
        checkDeviceSupport();

        log.verbose("Polling GL info");
        logGlInfo();

        baseWidth = deviceConfig.screenWidth;
        createExternalDirectories();

        // Assigned before initManagers because it is a final field.
        resolutions = deviceConfig.screenSizes;

        initManagers();

        inputBuffer = new EngineConfig();

        frameRenderer = new DebugRenderer(this);
        // A separate check from the Gdx application type below: this static config flag adds the
        // OS payments processor and prepares the debug renderer.
        if (AppConfig.isDesktop) {
            inputBuffer.add(getOsInstance().getPayments());
            frameRenderer.initialize();
        }
        log.verbose("Setting up input");
        // Builds the input chain from the inside out: the buffer, then the viewport offset, then
        // on a libGDX desktop application an outer multi-touch simulator.
        InputProcessor inputProcessor = new ViewportOffsetInput(inputBuffer);
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            inputProcessor = new MultiTouchSimulator(inputProcessor);
        }
        Gdx.input.setInputProcessor(inputProcessor);
        // With libGDX these keep the back and menu keys from being handled by the system, so the
        // game receives them itself.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);

        resourceStore = new FlagStore();
        log.verbose("App created");

        // Runs last, after every final field is assigned, so the OS sees a complete App.
        deviceConfig.getOs().dispatchEvent(this);
        log.verbose("OS initialized");
    }

    public void addPreUpdateTask(UpdateListener listener) {
        // Safe to call from any thread. The task joins the active tasks at the next update that
        // passes its gates.
        preUpdateTasks.add(listener);
    }

    /**
     * @return the registered TaskExecutor manager
     */
    public TaskExecutor getScreens() {
        return findManager(TaskExecutor.class);
    }

    /**
     * Moves the queued managers into the manager map and starts the listeners among them.
     */
    public void commitManagers() {
        // putAll overwrites committed entries of the same class without disposing them, because
        // queueManager already disposed the one it replaced. start() runs while the lock is held,
        // so another thread calling findManager waits until every start finishes. Start order
        // follows HashMap iteration, not registration order.
        synchronized (managers) {
            log.verbose("Committing managers");
            managers.putAll(pendingManagers);
            for (Object value : pendingManagers.values()) {
                if (value instanceof ManagedListener) {
                    ((ManagedListener) value).start();
                }
            }

            pendingManagers.clear();
        }
    }

    @Override
    public void dispose() {
        // The managers, stage manager, currency and the other singletons are disposed only after
        // assetsReady. Before the launch callback, only the resource manager, frame renderer, OS,
        // prescreen listener, GL executor and asset manager are released.
        Gdx.app.log("App", "App#dispose");
        Analytics.track("app_close");

        if (assetsReady) {
            // Each committed manager is disposed if it is Resettable, then unregistered from the
            // bus, before the named singletons are released.
            for (Object obj : managers.values()) {
                if (obj instanceof Resettable) {
                    ((Resettable) obj).dispose();
                }
                eventBus.unregister(obj);
            }

            stageManager.dispose();
            currency.dispose();
            if (overlayCache != null) {
                overlayCache.dispose();
            }
            viewManager.dispose();
            billingManager.dispose();
            gameInput.dispose();
            scheduler.dispose();
            renderContext.dispose();
            updater.dispose();
        }
        if (resourceManager != null) {
            resourceManager.dispose();
        }
        frameRenderer.dispose();
        config.getOs().dispose();

        // Reports the prescreen queue as finished to the listener captured by prescreenLoader,
        // then clears it so the provider can be asked again.
        if (queueListener != null) {
            queueListener.onQueueFinished(prescreenLoader);
            queueListener = null;
        }

        if (glExecutor != null) {
            glExecutor.dispose();
            glExecutor = null;
        }

        // After this, the static getters return null, getEventBus hands out dummy buses, and
        // getResourceManagerInstance lazily builds a new manager.
        billingManager = null;
        viewManager = null;
        credentials = null;
        scheduler = null;
        audio = null;
        renderContext = null;
        shapeRenderer = null;
        camera = null;
        overlayCache = null;
        resourceCache = null;
        displayInfo = null;
        viewManager = null;
        eventBus = null;
        resourceManager = null;
        routes = null;
        gameInput = null;
        modules = null;
        resolution = null;

        config = null;
        screenLayout = null;
        stageManager = null;
        updater = null;
        baseResolution = null;
        currency = null;
        if (assetManager != null) {
            assetManager.dispose();
            assetManager = null;
        }
        if (instance == this) {
            instance = null;
        }
    }

    public ApiClient currentApiClient() {
        return getApiClient();
    }

    public int getBaseHeight() {
        // Goes through getBaseResolution, so before the first onResize this is the fallback height
        // of 0.
        return getBaseResolution().height;
    }

    public GameAssetManager getAssets() {
        return assetManager;
    }

    public Audio getAudioService() {
        return audio;
    }

    public AppConfig getAppConfig() {
        return config;
    }

    public Credentials getUserCredentials() {
        return credentials;
    }

    public Currency getCurrencyManager() {
        return currency;
    }

    public AssetQueueProvider getPrescreenLoader() {
        return prescreenLoader;
    }

    public EventBus getEvents() {
        return getEventBus();
    }

    public Files getFiles() {
        return Gdx.files;
    }

    @SuppressWarnings("unchecked")
    public <T> T findManager(Class<T> cls) {
        // Only committed managers are visible. One that was queued with queueManager returns null
        // until commitManagers runs.
        synchronized (managers) {
            return (T) managers.get(cls);
        }
    }

    public NetworkStateMonitor getTickScheduler() {
        return scheduler;
    }

    public OS getOsInstance() {
        return config.getOs();
    }

    public static ResourceManager getResourceManager() {
        return getResourceManagerInstance();
    }

    public Router getRoutes() {
        return routes;
    }

    public ScreenManager getStages() {
        return stageManager;
    }

    public RenderContext getUiContext() {
        return renderContext;
    }

    public long getStartedAt() {
        return startTime;
    }

    /** The clock time of the current frame, in milliseconds. */
    public long getCurrentTime() {
        // Returns startTime, which update resets each frame; before the first update it is the
        // construction time.
        return getStartedAt();
    }

    public FlagStore getResourceStore() {
        return resourceStore;
    }

    public String getVersionString() {
        return getBuildVersion();
    }

    public void onPause() {
        Analytics.track("app_pause");

        // Every step has its own null check, so a pause before initialization or after dispose
        // skips the missing parts.
        if (getOs() != null) {
            getOs().getAnalytics().log("App#pause()");
        }
        if (assetManager != null) {
            // Asset debugging is switched on while paused, and onResume switches it back off.
            assetManager.setDebug(true);
        }
        if (eventBus != null) {
            eventBus.publish(new PauseEvent());
        }
    }

    public void registerListener(ManagedListener object) {
        // Goes through the queue, so the listener's start() waits for the next commitManagers.
        registerObject((Object) object);
    }

    /**
     * Queues the specified manager until the next commit.
     */
    @Deprecated
    public void queueManager(Class<?> cls, Object object) {
        // Replaces in one step. If a pending entry for cls exists, that entry is dropped;
        // otherwise the committed one is removed from the map. The dropped object is then disposed
        // and unregistered outside the lock. For example, with X0 committed, queueing X1 disposes
        // X0 and queueing X2 disposes X1. From then until the commit, findManager(cls) returns
        // null.
        PopupReadiness.register(eventBus, object);

        Object old;
        synchronized (managers) {
            old = pendingManagers.put(cls, object);
            if (old == null) {
                old = managers.remove(cls);
            }
        }
        if (old != null) {
            if (old instanceof Resettable) {
                ((Resettable) old).dispose();
            }
            eventBus.unregister(old);
        }
    }

    @Deprecated
    public void setManagerNow(Class<?> cls, Object object) {
        Object old;
        synchronized (managers) {
            old = managers.put(cls, object);
        }
        if (old != null) {
            if (old instanceof Resettable) {
                ((Resettable) old).dispose();
            }
            eventBus.unregister(old);
        }

        PopupReadiness.register(eventBus, object);
        if (object instanceof ManagedListener) {
            ((ManagedListener) object).start();
        }
    }

    public void addPostUpdateTask(UpdateListener listener) {
        postUpdateTasks.add(listener);
    }

    /**
     * Returns true only when the app is started, the hook is ready, no loads are pending and the
     * stage manager exists and is empty. Before start, isReady is still called but its result is
     * ignored. The finally block calls onCreate on every call that gets past the freeze checks,
     * including the ones that return true.
     */
    public boolean canRenderFrame() {
        lastFrameTime = System.currentTimeMillis();
        if (!frozenEnabled) {
            return false;
        }
        if (frozen) {
            Log.logError("Freezing!");
            while (true) {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                }
            }
        }
        try {
            if (!started) {
                if (appHook != null) {
                    appHook.isReady();
                }
            } else if ((appHook == null || appHook.isReady()) && pendingLoads.get() == 0 && stageManager != null
                    && stageManager.isEmpty()) {
                return true;
            }
        } finally {
            if (appHook != null) {
                appHook.onCreate();
            }
        }
        frameRenderer.render();
        if (clearScreen) {
            Gdx.gl.glClearColor(0, 0, 0, 0);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        }
        return false;
    }

    public void onResume() {
        Analytics.track("app_resume");
        Log.logVerboseFormat("App#resume assets==%b events==%b", assetManager != null, eventBus != null);

        if (getOs() != null) {
            getOs().getAnalytics().log("App#resume()");
        }
        if (assetManager != null) {
            assetManager.setDebug(false);
        }
        if (eventBus != null) {
            eventBus.publish(new ResumeEvent());
        }
    }

    /**
     * Each frame runs ensureInitialized, then the hook gate. Work stops early before start or
     * while loads are pending. The finally block still calls updateLoading whenever an asset
     * manager exists, so loading advances even on frames that do nothing else.
     */
    public void update(float delta) {
        updateCount++;
        try {
            ensureInitialized();

            frameCount++;
            startTime = System.currentTimeMillis();

            ServerContext.Callbacks hook = appHook;
            boolean render = (hook == null || appHook.onUpdate(delta));
            if (!started || !render || pendingLoads.get() != 0) {
                return;
            }
            assetManager.updateAll();
            if (frozenEnabled) {
                // Move the queued tasks into the active tasks
                while (preUpdateTasks.peek() != null) {
                    activeTasks.a(preUpdateTasks.poll());
                }
                // Apply the tasks queued by addPostUpdateTask to the active tasks
                while (postUpdateTasks.peek() != null) {
                    activeTasks.c(postUpdateTasks.poll(), false);
                }
                // The size is read once before the loop, and tasks added from inside onUpdate go
                // through the queues, so they first run on a later frame.
                for (int i = 0, size = activeTasks.size; i < size; i++) {
                    UpdateListener task = activeTasks.b(i);
                    task.onUpdate(delta);
                }

                // The stage and toast updates run only inside the frozenEnabled branch, after
                // every active task.
                stageManager.update(delta);
                updater.update(delta);
            }
        } finally {
            if (assetManager != null) {
                assetManager.updateLoading();
            }
        }
    }

    void checkDeviceSupport() {
        // Only Android windows narrower than 480 pixels trigger the message. It is posted to run
        // later, and construction carries on.
        if (Gdx.app != null && Gdx.app.getType() == Application.ApplicationType.Android) {
            if (Gdx.graphics.getWidth() < 480) {
                Gdx.app.postRunnable(() -> {
                    AppUtils.showUnsupportedDevice("This device does not support " + getConfig().getGameName() + ". We are working hard to support more devices in the near future.", true);
                });
            }
        }
    }

    public void onResize(final int width, final int height) {
        Log.logVerboseFormat("resize w=%d h=%d", width, height);
        Log.logVerboseObject("Resolution");
        // The width argument decides the scale, so resizing from 720 to 1080 wide scales the
        // device resolution to 1080.
        resolution = displayInfo.getResolution().scaleToWidth(width);
        Log.logVerboseObject("Label#setDefaultMaxTextureSize");
        Label.setDefaultMaxTextureSize(getPreferredTextureSize(), getPreferredTextureSize());
        Label.debugBounds = AppConfig.isDesktop;

        Log.logVerboseObject("resize AssetResolution");
        // Runs once per App: the base resolution and the resource locators are set only while
        // baseResolution is still null.
        if (baseResolution == null) {
            baseResolution = Resolution.findClosestNotAbove(displayInfo.getResolution(), resolutions);

            final Array locators = ResourceManager.createDefaultLocators();
            // The path is the base resolution width followed by a slash, for example "720/" when
            // the chosen size is 720 wide.
            locators.a(0, new PathResourceLocator(instance, baseResolution.width + "/"));
            locators.a(0, new PathResourceLocator(instance, null));

            locators.a(new DefaultResourceLocator());
            resourceManager.setLocators(locators);
        }
        Log.logVerboseObject("resize Camera");
        if (camera != null) {
            Log.logVerboseObject("resize Camera Create");
            camera.viewportWidth = resolution.width;
            camera.viewportHeight = resolution.height;
            // Needs a non-zero baseWidth, since the division uses the raw field and not
            // getBaseWidth.
            scale = (float) width / baseWidth;
            ViewportZoom.zoom = 1.0f;
            camera.update(false);
            if (stageManager != null) {
                stageManager.resumeScreens();
            }
        }
        Log.logVerboseObject("resize Checking width");
        // The display scale is applied on the first resize (lastWidth is 0) and on any later width
        // change on desktop. On other platforms, later width changes only update lastWidth.
        if (lastWidth != width) {
            Log.logVerboseObject("Width has changed");
            if (lastWidth == 0 || Gdx.app.getType() == Application.ApplicationType.Desktop) {
                applyDisplayScale();
            }
            lastWidth = width;
        }
        Log.logVerboseObject("resize Checking started");
        // initialized is set only after ensureInitialized returns. So if initApp runs inside this
        // first call, it sees initialized as false and skips its own ResizeEvent, and the publish
        // at the end of this method covers it.
        if (!initialized) {
            Log.logVerboseObject("Checking init");
            ensureInitialized();
            Log.logVerboseObject("Init checked");
            initialized = true;
        }
        Log.logVerboseObject("Checking app hook");
        if (appHook != null) {
            Log.logVerboseObject("Resizing app hook");
            appHook.onResize(width, height);
            Log.logVerboseObject("App hook resized");
        }
        if (eventBus != null) {
            Log.logVerboseObject("Publishing resized");
            eventBus.publish(new ResizeEvent());
            Log.logVerboseObject("Resize published");
        }
        Log.logVerboseObject("Resize Complete()");
    }

    /**
     * volatile so that writes from other threads are seen; assetsReady is set inside the launch
     * callback passed to the context.
     */
    private volatile boolean started, assetsReady, initialized;
    /**
     * Guards startGameLoad so it runs once per App.
     */
    private boolean postInitDone;
    /**
     * Width of the last onResize; 0 means no resize has happened yet.
     */
    private int lastWidth;
    private NetworkStateMonitor scheduler;

    private void ensureInitialized() {
        // While not started, the context callbacks are asked on every call. With no callbacks, or
        // when onEvent returns true, initApp runs.
        if (!started) {
            ServerContext.Callbacks context = config.getContext().getCallbacks();
            if (context == null || context.onEvent(App.this)) {
                initApp();
            }
        }
        // Managers that the hooks registered since the last check; those that the start's tasks
        // register are committed together once all are there, as one manager's start may use another.
        if (!started || assetsReady) {
            commitManagers();
        }
        if (assetsReady) {
            final int pendingNumber = pendingLoads.get();
            // The first game load waits for the launch callback and for pendingLoads to read 0;
            // until then each call checks again.
            if (!postInitDone && pendingNumber == 0) {
                startGameLoad();
                postInitDone = true;
            }
        }
    }

    private void createExternalDirectories() {
        try {
            // Each path gets a slash added and every double slash collapsed, so "/data/game/"
            // becomes "/data/game//" and then "/data/game/". replace acts on every occurrence,
            // including any inside the path.
            externalPath = getOs().getStoreKey(false);
            getOs().getAnalytics().setProperty("path.external", externalPath);
            externalPath = externalPath + "/";
            externalPath = externalPath.replace("//", "/");
            log.verboseFormat("Creating external game directory, externalPath=%s", externalPath);
            Gdx.files.a(externalPath).i();
            log.verbose("Writing .nomedia");
            Gdx.files.a(externalPath + ".nomedia").a("nomedia", false);

            sharedPath = getOs().getStoreKey(true);
            sharedPath = sharedPath + "/";
            sharedPath = sharedPath.replace("//", "/");
            log.verboseFormat("Creating external shared directory, externalPath=%s", sharedPath);
            Gdx.files.a(sharedPath).i();
            log.verbose("Writing .nomedia");
            Gdx.files.a(sharedPath + ".nomedia").a("nomedia", false);
            log.verbose("External directories created");
        } catch (IOException e) {
            AppUtils.logNonFatal(e);
        } catch (Throwable t) {
            Throwables.log(t);
            getOs().getAnalytics().logException(t);
            Gdx.app.postRunnable(() -> {
                AppUtils.showUnsupportedDevice("Cannot write to external storage", false);
            });
        }
    }

    private void initManagers() {
        // The GL executor is created first, so getGlContext works for everything built after it.
        this.glExecutor = new GLContextExecutor();
        this.glExecutor.initialize();
        renderContext = config.createRenderContext();
        shapeRenderer = config.createShapeRenderer();
        resourceManager = new ResourceManager();
        // The context sets up the resource manager before it is registered, and putManager starts
        // it at once if it is a ManagedListener.
        config.getContext().setupResources(this, resourceManager);
        putManager(ResourceManager.class, resourceManager);
        TaskExecutor taskExecutor = new TaskExecutor(this);
        putObject(taskExecutor);
        // The TaskExecutor is already in the manager map through putObject, so work can be handed
        // to it right away.
        taskExecutor.execute((Runnable) CachingApiClient::initialize);
        resourceCache = new Prefs();
        putObject(getOverlayCache());
        assetManager = new GameAssetManager(this);
        assetManager.registerLoaders();
        screenLayout = config.createScreenLayout();
        putManager(DownloadEvents.class, new DefaultDownloadEvents());
        putManager(RetryPrompt.class, new RetryPrompt());
        putManager(LoadingQueue.class, new LoadingQueue());
        putManager(ThreadFactory.class, AppUtils.threadFactory());
        // Flushes anything queued with queueManager so far, such as registrations made by the
        // context during setup.
        commitManagers();

        findManager(TaskExecutor.class).execute(() -> {
            // Loads Strings, then Strings2, Strings3, ... until a class is missing
            int i = 0;
            while (true) {
                StringBuilder clsName = new StringBuilder("com.quaderio.gen.Strings");
                int next = i + 1;
                if (i > 0) {
                    clsName.append(next);
                }

                try {
                    Class.forName(clsName.toString());
                    i = next;
                } catch (ClassNotFoundException e) {
                    Log.logVerboseFormat("Initialized String classes up to %d", next);
                    return;
                }
            }
        });

        putObject(new BundleStore());

        putObject(new FileCache(this));
        // Initialized right after registration, before Credentials and the stage manager are
        // built.
        findManager(FileCache.class).initialize();
        putObject(credentials = new Credentials(this));
        stageManager = new ScreenManager(this);
        apiClient = new ApiClient("api", 15 * 1000);
        if (config.isAnalyticsEnabled()) {
            // The analytics manager is created and registered only when the config enables
            // analytics.
            putObject((Object) Analytics.create(this));
            Analytics.track("app_created");
        }
        putObject(new FakeProgress());
        putObject(new ClickRequestQueue());
        // Receives the bus the constructor created, which is still the live one here.
        putObject(new ScreenBufferPool(eventBus));
    }

    /**
     * Called from ensureInitialized, which runs from the first onResize and from every update
     * until started is set.
     */
    private void initApp() {
        log.verbose("App#init()");

        viewManager = new SettingsManager();
        gameInput = new InventoryRepository();

        scheduler = new NetworkStateMonitor();

        modules = new UserStore(this);
        putObject(modules);
        // The same UserStore is registered under its own class and under PlayerSession, so both
        // lookups return one object.
        putManager(PlayerSession.class, modules);

        updater = new ToastQueue();
        putObject(audio = new Audio());

        AssetBundle bundle = new AssetBundle();
        config.loadAssets(bundle);
        // The config's bundle goes through the prescreen provider first. The shared, context and
        // debug assets follow in loadCoreAssets, loadBundleAssets and loadDebugAssets below.
        assetManager.loadBundle(getPrescreenLoader(), bundle);

        // Create the global Currency manager
        currency = new Currency(this);
        putObject(currency);
        billingManager = new BillingManager();
        purchasesConfig = new PurchasesConfig();
        putObject(new SaveManager());

        inputBuffer.add(stageManager.getNodeTracker().getProcessors());

        // True only when an onResize already completed, so screens are resumed and the resize is
        // announced for a late initialization.
        if (initialized) {
            stageManager.resumeScreens();
            eventBus.publish(new ResizeEvent());
        }
        Analytics.track("app_open");

        loadCoreAssets();
        loadBundleAssets();
        loadDebugAssets();

        // The callback is what sets assetsReady; that unlocks manager commits after start and the
        // first game load.
        config.getContext().onLaunch(this, () -> {
            assetsReady = true;
        });
        // Set last, so if anything above throws, started stays false and the next
        // ensureInitialized runs initApp again.
        started = true;
    }

    private void startGameLoad() {
        // Listeners hear ReadyEvent before the loader screen is created.
        getEvents().publish(new ReadyEvent());
        ButtonEvent<BaseScreen, ScreenLayer> first = config.getContext()
                .createLoader(AppConfig.isDesktop);
        stageManager.addScreen(null, first.getValue(), first.getKey(), new InstantEvent());
        // The context's onStart is posted only after the stage manager has gone idle with the
        // first screen in place.
        stageManager.waitForIdle();
        stageManager.postRunnable(() -> config.getContext().onStart());
        stageManager.runSequence();
    }

    private void loadDebugAssets() {
        // Only desktop builds queue the debug error texture.
        if (AppConfig.isDesktop) {
            assetManager.loadAsset(prescreenLoader, new AssetRequest(Texture.class, "debug/error.png",
                    new TextureLoader()));
        }
    }

    private void loadBundleAssets() {
        final AssetQueueProvider prescreen = getPrescreenLoader();
        AssetBundle bundle = getConfig().getContext().getAssets();
        assetManager.loadBundle(prescreen, bundle);
    }

    private void loadCoreAssets() {
        assetManager.loadBundle(getPrescreenLoader(), getConfig().getContext().getSharedAssets());
    }

    private void logGlInfo() {
        // Skipped when no GL context exists; otherwise the renderer, vendor, version and
        // extensions go to both the log and the analytics properties.
        if (Gdx.gl == null) {
            return;
        }
        CrashReportSink analytics = getOs().getAnalytics();
        String glRenderer = Gdx.gl.glGetString(GL20.GL_RENDERER);
        String glVendor = Gdx.gl.glGetString(GL20.GL_VENDOR);
        String glVersion = Gdx.gl.glGetString(GL20.GL_VERSION);
        String glExtensions = Gdx.gl.glGetString(GL20.GL_EXTENSIONS);

        log.verboseFormat("glRenderer=%s", glRenderer);
        log.verboseFormat("glVendor=%s", glVendor);
        log.verboseFormat("glVersion=%s", glVersion);
        log.verboseFormat("glExtensions=%s", glExtensions);
        analytics.setProperty("gl.renderer", glRenderer);
        analytics.setProperty("gl.vendor", glVendor);
        analytics.setProperty("gl.version", glVersion);
        analytics.setProperty("gl.extensions", glExtensions);
        // The audio sample rate is recorded alongside the GL data.
        int sampleRate = config.getOs().getClientInfo().audio_sample_rate;
        log.verboseFormat("sampleRate=%d", sampleRate);
        analytics.setProperty("audio.sampleRate", sampleRate);
    }

    private void applyDisplayScale() {
        // Needs both resolution and baseResolution, which onResize sets just before calling this.
        // For example, a resolution width of 1280 with an aspect ratio of 1.5 gives 1280 / 640 /
        // 1.5, about 1.33.
        FreeTypeManager.dpiScale = resolution.width / 640.0F / getAspectRatio();
        FreeTypeManager.sizeMultiplier = 1.0f;
        GlyphLayout.configurePageSize(resolution.width, baseResolution.width);
        // Every glyph, face size, label and character cache is cleared, so text is rebuilt at the
        // new scale.
        GlyphLayout.disposeAll();
        FreeTypeManager.clearSizes();
        FreeTypeFace.clearAllSizes();
        Label.disposeAll();
        NewFontRenderer.clearTextureCache();
        CharacterCache.clearAll();
    }
}
