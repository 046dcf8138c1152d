/*
 * Base config for release builds: picks API servers from a bundled JSON file, lists startup
 * assets, and reports no online play, purchases or billing. createDefaultServer runs loadServers,
 * which does its work once; AppConfig.getDefaultServer caches the result again. loadAssets builds
 * its bundle on the first call and copies it into each caller's bundle.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;
import com.quaderio.platform.OS;
import com.quaderio.screen.framing.ScreenConfig;
import com.quaderio.ui.drawable.MaskedDrawable;
import com.quaderio.ui.engage.screens.error.ServerErrorScreen;
import com.quaderio.vw.view.components.animatedskeleton.behavior.AnimatedSkeleton;

import java.io.File;

public abstract class ReleaseAppConfig extends AppConfig {
    /**
     * Fallback used when the server files name no usable default.
     */
    public static final Server PRODUCTION_SERVER = new Server("Production (SSL)", "https", "api.game-server.example", 443, true);
    /**
     * Public and non-final, so other code can repoint these URLs at runtime.
     */
    public static class Cdn
    {
        public static String BASE_URL = "http://cdn.assets-host.example";
        public static String DYNAMIC_URL = "http://cdn-primary.example/dance/dynamic";
        public static String DYNAMIC_SECONDARY_URL = "https://cdn-secondary.example/dance/dynamic";
    }

    private Array<Server> servers;
    /**
     * Separate from AppConfig's private field of the same name; only loadServers sets it.
     */
    private Server defaultServer;
    private AssetBundle bundle;

    public ReleaseAppConfig() {
        this.screenWidth = 640;
        this.screenSizes = new Resolution[ScreenSizes.sizes.length];
        for (int i = 0, len = screenSizes.length; i < len; i++) {
            // Each width string becomes a Resolution with height 0, e.g. "640" gives
            // Resolution(640, 0); a non-numeric entry throws NumberFormatException here.
            screenSizes[i] = new Resolution(Integer.parseInt(ScreenSizes.sizes[i]), 0);
        }
    }

    @Override
    public final synchronized void loadAssets(AssetBundle out) {
        // Built once under the lock; later calls only copy the cached entries into out.
        if (bundle == null) {
            bundle = new AssetBundle();
            this.bundle.add(Texture.class, "debug/error.png", new TextureLoader());
            this.bundle.add(Texture.class, "ui/white.png", new TextureLoader());
            this.bundle.add(Shader.class, MaskedDrawable.SHADER_PATH, new ShaderProgramLoader.ShaderPaths(MaskedDrawable.SHADER_PATH));
            // The skeleton shader is listed only when AnimatedSkeleton.canUseVbo() allows it.
            if (AnimatedSkeleton.canUseVbo()) {
                this.bundle.add(Shader.class, SkeletonRenderer.shaderPath, new ShaderProgramLoader.ShaderPaths(SkeletonRenderer.shaderPath));
            }

            this.bundle.add(AbstractResourceProvider.class, "virtualworld/config/locations.json", new ProviderLoader.ProviderParams());
            this.bundle.add(TextureAtlasAsset.class, "loadingbar.atlas", new AtlasLoaders.AtlasLoader());
            this.bundle.add(TextureAtlasAsset.class, "fistLoading.atlas", new AtlasLoaders.AtlasLoader());
            this.bundle.add(Texture.class, "ui/loading/background.png", new TextureLoader());
        }
        out.addAll(bundle);
    }

    @Override
    public synchronized Server createDefaultServer() {
        // loadServers does its work only while servers is null, so later calls return the same
        // server.
        loadServers();
        return defaultServer;
    }

    @Override
    public DownloadEvents createScreenFactory() {
        return new FileManager();
    }

    @Override
    public BaseScreen createErrorScreen(Task group) {
        return new ServerErrorScreen(group);
    }

    private synchronized void loadServers() {
        // A non-null servers list marks loading as done, even after a failed read.
        if (servers == null) {
            Log.logVerboseObject("loadServers");
            this.servers = new Array<>();
            try {
                final FileHandle server;
                // Desktop reads the file from a path relative to the working directory; other
                // platforms go through Gdx.files.
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    server = FileHandle.fromFile(new File("../../build-types/serverConfig.json"));
                } else {
                    server = Gdx.files.file("serverConfig.json");
                }

                Log.logVerboseFormat("loadServers file=%s", server);

                //noinspection unchecked
                final ObjectMap<String, Object> serverConfig = new GdxJson().a(ObjectMap.class, server);

                final ObjectMap<String, Server> serverMap = new ObjectMap<>();
                for (final ObjectMap.b<String, Object> entry : serverConfig.d()) {
                    // Each top-level value is read as one server's map; the entry's key, not the
                    // server's name field, is what the "server" file has to match.
                    final Server serverConfiguration = Server.fromMap((ObjectMap<String, Object>) entry.b);

                    this.servers.a(serverConfiguration);

                    serverMap.a(entry.a, serverConfiguration);
                }

                Log.logVerboseFormat("serverMap=%s", serverMap);

                // A missing "server" file throws here and lands in the catch below.
                final String serverName = Gdx.files.file("server").readString().trim();
                Log.logVerboseFormat("defaultServerName=%s", serverName);

                this.defaultServer = serverMap.b(serverName);
                // An unknown name falls back to the first value that the map's j() iteration
                // yields.
                if (this.defaultServer == null) {
                    Log.logVerboseObject("defaultServer not found, using first");
                    this.defaultServer = serverMap.j().next();
                }
            } catch (final Exception e) {
                Log.logVerboseObject("Could not find custom servers");
                this.servers.a();
            }

            if (this.servers.size == 0) {
                Log.logVerboseObject("Filling with default server");
                this.servers.a(this.defaultServer);
            }

            // Guarantees a non-null default, so the createDefaultServer above never returns null.
            if (this.defaultServer == null) {
                Log.logVerboseObject("Setting default server");
                this.defaultServer = PRODUCTION_SERVER;
            }
            Log.logVerboseFormat("defaultServer=%s", this.defaultServer);
        }
    }

    @Override
    public boolean isOnline() {
        // Reporting offline also makes the inherited isOnlineEnabled and isLogoutAllowed false.
        return false;
    }

    @Override
    public boolean hasPurchases() {
        // This makes the inherited isPurchasesEnabled false as well.
        return false;
    }

    @Override
    public BillingApi getBilling() {
        return null;
    }

    @Override
    public ScreenRectProvider getScreenRectProvider(){
        // A new provider on each call, also when reached through the inherited createScreenLayout.
        return new DefaultScreenRectProvider();
    }

    @Override
    public String getChannel() {
        return null;
    }

    @Override
    public OS getOsPlatform() {
        return null;
    }

    @Override
    public ScreenConfig getScreenConfig() {
        return null;
    }

    @Override
    public boolean hasScreenFrame() {
        return false;
    }

    @Override
    public boolean isProductionBuild() {
        return false;
    }
}
