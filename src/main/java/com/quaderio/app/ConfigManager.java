/*
 * Registers config provider types, then loads each one's JSON file from the app resources and
 * keeps the parsed instance for lookup by class. Calls must come in this order: register or
 * registerDefault while unloaded, then a single loadAll, then get and override. The loaded flag
 * enforces that order by throwing IllegalStateException. A registered provider only supplies its
 * file path; the stored config is the object freshly parsed from that file.
 */
package com.quaderio.app;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.AbstractResourceProvider;
import com.quaderio.App;
import com.quaderio.ClassInstanceMap;
import com.quaderio.ConnectionErrorManager;
import com.quaderio.Resettable;
import com.quaderio.Throwables;
import com.quaderio.TrackingExecutor;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class ConfigManager implements Resettable {
    private boolean loaded;

    /**
     * Registered provider instances; loadAll reads them only for getPath.
     */
    private final ObjectMap<Class<? extends ConfigProvider>, ConfigProvider> providers = new ObjectMap<>();
    /**
     * Parsed configs keyed by class, and also the monitor held while a parsed config runs onLoaded
     * and is stored.
     */
    private final ClassInstanceMap configLock = new ClassInstanceMap();

    /**
     * Example: the path "audio" resolves to virtualworld/config/audio.json.
     */
    public static String configPath(String path) {
        return "virtualworld/config/" + path + ".json";
    }

    public interface ConfigProvider extends Serializable {
        /** Name of the config file under virtualworld/config, without the extension */
        String getPath();

        /** Callback to finish loading the config once it has been parsed */
        void onLoaded();
    }

    /**
     * Needs an accessible no-argument constructor; reflection failures are rethrown as a
     * RuntimeException.
     */
    public <T extends ConfigProvider> void registerDefault(final Class<T> clazz) {
        try {
            register(clazz, clazz.newInstance());
        } catch (final InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Register a ConfigProvider that Json will instantiate to parse config files during loading
     */
    public <T extends ConfigProvider> void register(final Class<T> clazz, final T provider) {
        // Registration is rejected after loadAll, because loadAll reads the providers only once
        // and cannot run again.
        if (loaded) {
            throw new IllegalStateException("ConfigManager is already loaded");
        }
        providers.a(clazz, provider);
    }

    /**
     * Get a loaded config
     */
    public <T extends ConfigProvider> T get(final Class<T> clazz) {
        if (!loaded) {
            throw new IllegalStateException("Cannot get ConfigProvider, has not been loaded");
        }

        // Returns whatever the load tasks stored in configLock, not the registered provider
        // instance.
        return configLock.get(clazz);
    }

    public void loadAll(final TrackingExecutor executor) {
        if (loaded) {
            throw new IllegalStateException("ConfigManager is already loaded");
        }

        // Each provider gets its own executor task, which reads its file inside
        // ConnectionErrorManager.attempt under the "CMLD" tag and reports through the failure and
        // success callbacks.
        for (ObjectMap.b<Class<? extends ConfigProvider>, ConfigProvider> entry : providers.d()) {
            final Class<? extends ConfigProvider> providerClazz = entry.a;
            final ConfigProvider provider = entry.b;
            executor.execute(() -> {
                App.getManager(ConnectionErrorManager.class).attempt(true, "CMLD", (onFailure, onSuccess) -> {
                    try {
                        final AbstractResourceProvider resource = App.getResources().find(configPath(provider.getPath()));
                        // A missing resource, like a null parse result below, is reported to
                        // onFailure with the path instead of being thrown.
                        if (resource == null) {
                            onFailure.accept("Missing " + provider.getPath());
                            return;
                        }
                        try (final InputStream in = resource.openStream()) {
                            // Parses into a new instance of providerClazz. try-with-resources
                            // closes the stream, and an IOException is rethrown unchecked.
                            final ConfigProvider config = new GdxJson().a(providerClazz, in);
                            if (config == null) {
                                onFailure.accept("Error " + provider.getPath());
                            } else {
                                // onLoaded and the put run together under the lock, so another
                                // load task never interleaves between them.
                                synchronized (configLock) {
                                    config.onLoaded();
                                    configLock.put(providerClazz, config);
                                }
                                onSuccess.accept(null);
                            }
                        } catch (IOException ioe) {
                            throw new RuntimeException(ioe);
                        }
                    } catch (final Throwable t) {
                        // Any failure is printed and then rethrown. When Gdx.b reports the Desktop
                        // application type, an error banner is logged first and the task's thread
                        // sleeps with Integer.MAX_VALUE before the rethrow.
                        Throwables.printStackTrace(t);
                        if (Gdx.b.getType() == Application.ApplicationType.Desktop) {
                            Log.logError("############################");
                            Log.logError("############################");
                            Log.logError("#### PLESE DIAGNOSE ME ####");
                            Log.logError("############################");
                            Log.logError("############################");
                            ThreadUtils.sleep(Integer.MAX_VALUE);
                        }
                        throw t;
                    }
                });
            });
        }
        // Set once every task has been handed to the executor; the tasks themselves may still be
        // running.
        loaded = true;
    }

    /**
     * Replace a loaded config with another.
     */
    public <T extends ConfigProvider> void override(final Class<T> clazz, final T provider) {
        // Replaces the stored config for clazz, which is allowed only after loadAll.
        if (!loaded) {
            throw new IllegalStateException("Cannot override, configs are not loaded");
        }
        configLock.set(clazz, provider);
    }

    @Override
    public void dispose() {
    }
}
