package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.assets.AssetBundle;
import com.quaderio.platform.OS;
import com.quaderio.screen.framing.ScreenConfig;
import com.quaderio.ui.utility.UtilityBar;

import java.lang.reflect.InvocationTargetException;

/**
 * Configuration base class including platform-specific constants
 */
public abstract class AppConfig {

    static {
        // Applies once when the class is first loaded, so every HTTP request made afterwards uses
        // a 10000 ms timeout unless something resets it.
        HttpTypes.HttpRequest.timeout = 10000;
    }

    /**
     * Process-wide platform flags; they are plain statics with no defaults beyond false and null,
     * so whoever starts the app must set them before they are read.
     */
    public static String platformTag;
    public static String buildType;
    public static boolean isTest;
    public static boolean isDesktop;
    public static boolean isTablet;
    public static boolean isHeadless;
    public static boolean isAndroid;
    public static boolean isIos;
    public static boolean debugLogging;
    public static boolean popupsDisabled;
    public Resolution[] screenSizes;
    public boolean fullscreen;
    public int screenWidth;
    /** Build variant name; null for the main build. */
    public String variant;
    private ServerContext context;
    private StorageOptions.StorageFlags logConfig;

    private Server defaultServer;

    public abstract boolean isDebugMenuEnabled();

    public abstract BillingApi getBilling();

    /** Default server, created lazily; never null. */
    public final Server getDefaultServer() {
        if (defaultServer == null) {
            defaultServer = createDefaultServer();
            if (defaultServer == null) {
                throw new NullPointerException("getDefaultServer() must not be null");
            }
        }

        return defaultServer;
    }

    public abstract Server createDefaultServer();

    public abstract DownloadEvents createScreenFactory();

    public DownloadEvents getDownloadEvents() {
        return createScreenFactory();
    }

    public abstract ScreenRectProvider getScreenRectProvider();

    public abstract boolean isOnline();

    public boolean isOnlineEnabled() {
        return isOnline();
    }

    /** Logging out is offered only where the online services it signs out of are enabled. */
    public boolean isLogoutAllowed() {
        return isOnlineEnabled();
    }

    public abstract String getChannel();

    public abstract String getBuildFlavor();

    public abstract OS getOsPlatform();

    public abstract ScreenConfig getScreenConfig();

    public boolean supportsMultiWindow() {
        return true;
    }

    public abstract boolean isProductionBuild();

    public abstract boolean hasScreenFrame();

    public abstract boolean hasUtilityBar();

    public abstract boolean hasPushNotifications();

    public abstract boolean hasFacebook();

    /** Apple sign-in is offered only where the platform has it. */
    public boolean isAppleSignInEnabled() {
        return getOsPlatform().getAppleSignIn() != null;
    }

    /** Google sign-in is offered only where the platform has it. */
    public boolean isGoogleEnabled() {
        return getOsPlatform().getGooglePlayOS() != null;
    }

    /** Connecting an outside account is offered only where the platform has one of the sign-ins. */
    public boolean isConnectSupported() {
        return hasFacebook() || isGoogleEnabled() || isAppleSignInEnabled();
    }

    public abstract boolean hasPurchases();

    public boolean isPurchasesEnabled() {
        return hasPurchases();
    }

    public abstract boolean hasSocialShare();

    public abstract boolean hasAnalytics();

    public boolean usesCustomLayout() {
        return true;
    }

    public abstract Color getBackgroundColor();

    /** Create the platform specific context */
    protected abstract ServerContext createContext();

    public abstract void onAppStart(App app);

    public abstract ThemeRenderer createTheme(UtilityBar.AppTheme theme);

    public abstract String getPlatformName(boolean value);

    public abstract String getStoreName();

    public abstract String getLocale();

    public abstract String getAppVersion();

    public String getClientVersion() {
        return getAppVersion();
    }

    public abstract String getBundleId();

    public abstract String getAppName();

    public abstract String getVersionName();

    public abstract String getAssetsUrl();

    /** The base URL that asset bundles are downloaded from. */
    public String getBaseUrl() {
        return getAssetsUrl();
    }

    public abstract String getThemeName();

    /** The configured entry of the given key. */
    public <T> T get(String key) {
        return App.get(key);
    }

    public OS getOs() {
        return getOsPlatform();
    }

    /** Display options the views read: showLoadingContent shows the loading screen content, clearPopupBackdrops leaves popup backdrops clear, densityScale is the screen density. */
    public static class DisplayOptions {
        public boolean showLoadingContent = true;
        public boolean clearPopupBackdrops;
        public float densityScale;
        /** Avatar textures render at their size divided by this; 1 renders at full size. */
        public float fidelity = 1;
        /** Whether a touch below a screen's inset works as back. */
        public boolean enabled = true;
    }

    public DisplayOptions getFlags() {
        return getDisplayOptions();
    }

    /** The utility bar's look under a theme: dark takes the app's background colour, light is white with the bottom strip. */
    public ThemeStyle getStyle(UtilityBar.AppTheme theme) {
        final Color color = theme == UtilityBar.AppTheme.DARK ? getBackgroundColor() : Color.WHITE;
        return new ThemeStyle(UiAssets.getSkin().a("white", color), color, theme == UtilityBar.AppTheme.LIGHT);
    }

    private DisplayOptions displayOptions;

    public DisplayOptions getDisplayOptions() {
        if (displayOptions == null) {
            displayOptions = new DisplayOptions();
            displayOptions.densityScale = App.getDensityScale();
        }
        return displayOptions;
    }

    public String getGameName() {
        return getAppName();
    }

    /** The game type sent with each request. */
    public String getGameType() {
        return getGameName();
    }

    /** The place used until another is set; the same default name the virtual world launches with. */
    public String getDefaultPlace() {
        return "_place";
    }

    public String getBuildVersion() {
        return getAppVersion();
    }

    public boolean isAnalyticsEnabled() {
        return hasAnalytics();
    }

    /** Run by the F7 debug key on desktop; does nothing unless a config gives it a job. */
    public Task getDebugHook() {
        return () -> {
        };
    }

    /** Whether the stores read and write their saved files; on unless a config turns it off. */
    public boolean isStorageEnabled() {
        return true;
    }

    /** Portrait only unless a config says otherwise. */
    public boolean supportsLandscape() {
        return false;
    }

    public ScreenRectProvider createScreenLayout() {
        return getScreenRectProvider();
    }

    /** The screens' batch, projecting with the app's camera. */
    public RenderContext createRenderContext() {
        return new RenderContext(App.getCamera());
    }

    public ShapeRenderer createShapeRenderer() {
        return new ShapeRenderer();
    }

    /**
     * Batch sized for 256 items with one buffer and the default shader.
     */
    public Batch createRenderBatch() {
        return new Batch(256, 1, Batch.createDefaultShader());
    }

    /**
     * Null means this config offers no error screen for a failed task group.
     */
    public BaseScreen createErrorScreen(Task requestGroup) {
        return null;
    }

    /**
     * Created on first use and cached; not synchronized, so the first call should come from one
     * thread.
     */
    public ServerContext getContext() {
        if (context == null) {
            context = createContext();
        }

        return context;
    }

    /**
     * Settings are chosen in priority order: the Android system property, then a "log" file, then
     * a platform default. The result is cached, so later changes to the file are ignored.
     */
    public StorageOptions.StorageFlags getLogConfig() {
        if (logConfig == null) {
            logConfig = new StorageOptions.StorageFlags();
            try {
                // Reads the "debug.wrkshp" system property through reflection
                final String debug = (String) Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class).invoke(null, "debug.wrkshp");
                // A matching property turns on all three flags and skips the file check.
                if (ObjectUtils.equal(debug, "com.quaderio.dance")) {
                    logConfig.visible = true;
                    logConfig.locked = true;
                    logConfig.hidden = true;
                    return logConfig;
                }
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
            }

            try {
                String logLevel = Gdx.files.file("log").readString();
                // Each flag is set independently by a substring match, so "verbose,error" sets
                // visible and hidden but not locked.
                logConfig.visible = logLevel.contains("verbose");
                logConfig.locked = logLevel.contains("warning");
                logConfig.hidden = logLevel.contains("error");
            } catch (Exception e) {
                // Any failure reading the file (missing or unreadable) turns all flags on
                // everywhere except iOS, unless the desktop flag is set.
                boolean show = isDesktop || Gdx.app.getType() != Application.ApplicationType.iOS;
                logConfig.visible = show;
                logConfig.locked = show;
                logConfig.hidden = show;
            }
        }
        return logConfig;
    }

    public abstract void loadAssets(AssetBundle assets);

    public static final class Server {
        public final String name;
        public final String protocol;
        public final boolean ssl;
        public final String host;
        public final int port;
        public Array<String> features;

        /**
         * "features" is optional; the other keys are passed to the constructor, which rejects null
         * name, protocol or host.
         */
        public static Server fromMap(ObjectMap<String, Object> m) {
            final String host = m.i("host");
            final String name = m.i("name");
            final int port = m.e("port");
            final String protocol = m.i("protocol");
            final boolean ssl = m.c("ssl");
            final Server server = new Server(name, protocol, host, port, ssl);
            if (m.a("features")) {
                server.setFeatures(m.p("features"));
            }

            return server;
        }

        public Server(String name, String protocol, String host, int port, boolean ssl) {
            this.name = Preconditions.notNull(name);
            this.protocol = Preconditions.notNull(protocol);
            this.host = Preconditions.notNull(host);
            this.port = port;
            this.ssl = ssl;
        }

        public String buildUrl(String path) {
            final String protocol = this.protocol;

            String host = this.host;
            // A host starting with "dev" loses its first label: "dev.api.example" becomes
            // "api.example".
            if (this.host.startsWith("dev")) {
                host = this.host.substring(this.host.indexOf(".") + 1);
            }

            // One slash before the path, also for a path written with a leading "/": "//api/..." is refused by strict servers.
            return protocol + "://" + host + (host.contains("local") ? (":" + this.port) : "") + "/" + path.replaceFirst("^/+", "");
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if ((o == null) || (getClass() != o.getClass())) {
                return false;
            }

            final Server server = (Server) o;
            return (this.port == server.port) && (this.ssl == server.ssl) && (this.host != null ? this.host.equals(server.host) : (server.host == null)) && (this.name != null ? this.name.equals(server.name) : (server.name == null)) && (this.protocol != null ? this.protocol.equals(server.protocol) : (server.protocol == null));
        }

        @Override
        public int hashCode() {
            int result = this.host != null ? this.host.hashCode() : 0;
            result = (31 * result) + (this.name != null ? this.name.hashCode() : 0);
            result = (31 * result) + this.port;
            result = (31 * result) + (this.protocol != null ? this.protocol.hashCode() : 0);
            result = (31 * result) + (this.ssl ? 1 : 0);
            return result;
        }

        public void setFeatures(Array<String> features2) {
            this.features = features2;
        }

        @Override
        public String toString() {
            return "<Server name=" + this.name + " url=" + this.getBaseUrl() + " ssl=" + this.ssl + "/>";
        }

        /**
         * Unlike buildUrl, this always includes the port and keeps the host unchanged.
         */
        public String getBaseUrl() {
            return this.protocol + "://" + this.host + ":" + this.port + "/";
        }
    }

}
