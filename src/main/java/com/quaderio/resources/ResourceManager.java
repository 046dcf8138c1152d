/*
 * Finds game resources by asking an ordered list of ResourceLocator objects in turn, limited by an
 * internal or external location filter. setLocators installs a copy of the caller's list with
 * sharedLocators appended and empties the found and missing path caches that existsIn fills.
 * loadWithAction returns the first non-null provider that a matching locator gives. Paths lose
 * their leading slashes before lookup. The locator array is swapped whole through a volatile
 * field, and each lookup reads it once into a local, so a concurrent setLocators never changes the
 * array in the middle of a loop.
 */
package com.quaderio.resources;

import com.quaderio.FileHandle;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.utils.Array;
import com.quaderio.AbstractResourceProvider;
import com.quaderio.App;
import com.quaderio.AppConfig;
import com.quaderio.FileResourceProvider;
import com.quaderio.HttpResourceLoader;
import com.quaderio.InternalLookupLocator;
import com.quaderio.Resolution;
import com.quaderio.ResourceLocator;
import com.quaderio.ThreadManager;
import com.quaderio.debug.Log;
import com.quaderio.Disposable;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A manager for loading game resource files.
 */
public class ResourceManager implements Disposable {
    /**
     * Bit masks decide which locators a request may use: two filters match when their masks share
     * a bit. ANY (10001) matches all three, while EXTERNAL (10000) against INTERNAL (00001) gives
     * 0, so those two never match.
     */
    public enum ResourceLocationFilter {
        ANY(0b10001), EXTERNAL(0b10000), INTERNAL(0b00001);

        final int mask;

        private ResourceLocationFilter(int mask) {
            this.mask = mask;
        }

        boolean matches(ResourceLocationFilter filter) {
            return (mask & filter.mask) > 0;
        }
    }

    /**
     * Passed on to each locator's locate call; displayOverlay is true only for DEFAULT.
     */
    public enum ResourceFailureAction {
        DEFAULT(true), SILENT(false);

        public final boolean displayOverlay;

        private ResourceFailureAction(boolean displayOverlay) {
            this.displayOverlay = displayOverlay;
        }
    }

    /** Locators appended to every locator list passed to {@link #setLocators(Array)}. */
    public static final Array<ResourceLocator> sharedLocators = new Array<>();
    /**
     * Cached paths that were not found.
     */
    private final Set<String> missCache = Collections.synchronizedSet(new HashSet<>());
    /**
     * Cached paths that were found.
     */
    private final Set<String> foundCache = Collections.synchronizedSet(new HashSet<>());
    /**
     * Always replaced as a whole by setLocators, never edited in place. It starts empty, so
     * lookups made before setLocators find nothing.
     */
    private volatile Array<ResourceLocator> locators = new Array<>();

    @Deprecated
    public static FileHandle resolveInternal(FileHandle file) {
        // Only handles whose o() type is Internal are accepted, and any other type throws. The
        // handle's l() value is appended to App.getExternalPath().
        if (file.o() != Files.FileType.Internal) {
            throw new RuntimeException("Must be an internal file");
        }
        return Gdx.d.a(App.getExternalPath() + file.l());
    }

    @Deprecated
    public static FileHandle resolveAsset(String asset) {
        return Gdx.d.a(App.getExternalPath() + "/" + asset);
    }

    /**
     * Creates the default set of {@link ResourceLocator} collections.
     */
    public static Array<ResourceLocator> createDefaultLocators() {
        // Picks the configured screen size closest to the display resolution without going above
        // it. Its width names the size-specific lookup file, e.g. width 1024 gives "1024.lookup"
        // with the prefix "1024/".
        Resolution displayResolution = Resolution.findClosestNotAbove(App.getDisplayInfo().getResolution(), App.getConfig().screenSizes);
        Array<ResourceLocator> locators = new Array<ResourceLocator>();

        int width = displayResolution.width;
        FileHandle lookup = Gdx.d.d("" + width + ".lookup");
        // On non-desktop application types this locator is always added; on desktop it is added
        // only when lookup.a() is true.
        if (Gdx.b.getType() != Application.ApplicationType.Desktop || lookup.a()) {
            locators.add(new InternalLookupLocator(new FileResourceProvider(lookup), width + "/"));
        }

        FileHandle sharedLookup = Gdx.d.d("shared.lookup");
        if (Gdx.b.getType() != Application.ApplicationType.Desktop || sharedLookup.a()) {
            locators.add(new InternalLookupLocator(new FileResourceProvider(sharedLookup), ""));
        }

        // Order matters because loadWithAction returns the first hit: the size-specific lookup
        // wins over the shared one, and the HTTP loader is tried last.
        locators.add(new HttpResourceLoader());
        return locators;
    }

    public boolean exists(String pathName) {
        return existsIn(pathName, ResourceLocationFilter.ANY);
    }

    /**
     * Both caches are keyed by path only, so an answer cached under one filter is returned for
     * every later filter. A miss is cached only after every matching locator has said no.
     */
    public boolean existsIn(String pathName, ResourceLocationFilter filter) {
        if (foundCache.contains(pathName)) {
            return true;
        }
        if (missCache.contains(pathName)) {
            return false;
        }

        // Leading slashes are stripped, e.g. "//ui/a.png" becomes "ui/a.png". Both spellings are
        // then cached so either one hits next time.
        String sanitizedFilePath = pathName;

        while (sanitizedFilePath.startsWith("/")) {
            sanitizedFilePath = sanitizedFilePath.substring(1);
        }

        final Array<ResourceLocator> loaders = locators;
        if (loaders == null) {
            throw new RuntimeException("No ResourceLocators are specific");
        }
        for (int i = 0, n = loaders.size; i < n; ++i) {
            ResourceLocator locator = loaders.get(i);
            if (locator.getFilter().matches(filter)) {
                if (locator.exists(sanitizedFilePath)) {
                    foundCache.add(pathName);
                    foundCache.add(sanitizedFilePath);
                    return true;
                }
            }
        }

        missCache.add(pathName);
        missCache.add(sanitizedFilePath);
        return false;
    }

    public FileHandle resolve(String fileHandle) {
        return resolveAsset(fileHandle);
    }

    /**
     * Sets up the {@link ResourceLocator} to aid in locating assets.
     *
     * You probably want to call this at some point if intending on using the ResourceManager.
     */
    public void setLocators(Array<ResourceLocator> list) {
        // The copy keeps later changes to the caller's list out of the manager. sharedLocators go
        // after the caller's locators, so they are asked last.
        Array<ResourceLocator> copy = new Array<ResourceLocator>();
        copy.clear();
        copy.addAll(list);
        copy.addAll(sharedLocators);
        this.locators = copy;

        // Cached answers came from the old locators, so both caches are emptied.
        foundCache.clear();
        missCache.clear();

    }

    /**
     * Invalidates all locators.
     */
    public void invalidate() {
        // Clears each locator's own state but leaves foundCache and missCache as they are.
        for (ResourceLocator locator : locators) {
            Log.logVerboseFormat("Invalidating %s", locator);
            locator.clear();
        }
    }

    @Deprecated
    public AbstractResourceProvider load(String path) {
        return loadWithFilter(path, ResourceLocationFilter.ANY);
    }

    /**
     * Same as loadWithAction with ANY and DEFAULT, so a failure shows the overlay.
     */
    public AbstractResourceProvider find(String path) {
        return load(path);
    }

    /**
     * Loads a "path" from the {@link ResourceManager}.
     */
    @Deprecated
    public AbstractResourceProvider loadWithFilter(String path, ResourceLocationFilter filter) {
        // Send requests displaying an "ERROR" overlay by default.
        return loadWithAction(path, filter, ResourceFailureAction.DEFAULT);
    }

	public AbstractResourceProvider loadWithAction(String path, ResourceLocationFilter filter, ResourceFailureAction action) {
		// On desktop, threads flagged by the ThreadManager may not load resources; the check is
		// skipped when no ThreadManager is registered.
		if (AppConfig.isDesktop) {
			ThreadManager threadManager = App.getManager(ThreadManager.class);
			if (threadManager != null)
				if (threadManager.isThreadFlagged(Thread.currentThread())) {
					throw new RuntimeException(
							"Resource access is not permitted on this thread!");
				}
		}

        String sanitizedFilePath = path;

		while (sanitizedFilePath.length() > 0
				&& sanitizedFilePath.charAt(0) == '/') {
			sanitizedFilePath = sanitizedFilePath.substring(1);
		}

        final Array<ResourceLocator> loaders = this.locators;
        if (loaders == null) {
            throw new RuntimeException("No ResourceLocators are specific");
        }

        // Locators whose filter does not match are skipped, and the first non-null provider ends
        // the search.
        for (int i = 0, n = loaders.size; i < n; ++i) {
            final ResourceLocator loader = loaders.get(i);
            if (!loader.getFilter().matches(filter)) {
                continue;
            }
			final AbstractResourceProvider resourceRef = loader.locate(
					sanitizedFilePath, action);
			if (resourceRef != null) {
				return resourceRef;
			}
		}

        // The exists() call in this log also records its result in the caches. The method then
        // returns null, so callers must check for it.
        Log.logError("Could not locate path=\"" + sanitizedFilePath + "\" exists=" + exists(sanitizedFilePath));
        return null;
    }

    /**
     * Looks the provider's path up again through load, so the current locators and the ANY filter
     * apply.
     */
    public final AbstractResourceProvider loadHandle(AbstractResourceProvider handle) {
        return load(handle.getPath());
    }

    public void invalidatePath(String path) {
        final Array<ResourceLocator> loaders = this.locators;
        // A locator that throws does not stop the others. The path caches are not touched here.
        for (int i = 0, n = loaders.size; i < n; ++i) {
            // Failures of single locators are ignored.
            try {
                loaders.get(i).invalidate(path);
            } catch (Throwable t) {
            }
        }
    }

    @Override
    public void dispose() {
    }
}
