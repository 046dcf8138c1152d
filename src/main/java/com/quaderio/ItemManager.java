/*
 * Keeps the item catalog in memory as ItemCatalogEntry objects keyed by id, seeded from a cached
 * JSON file and refreshed from the catalog API. The constructor schedules loadCache through the
 * app's screens. checkVersion reacts to API responses carrying a recipe version and calls refresh
 * when that version differs from the stored one. A fetched response is applied to the entries
 * first and then written to the cache. get, getRecipe, applyItems and writeCache share this
 * object's lock, so readers never see a half-applied catalog.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.inventory.catalog.ItemCatalogAPI;
import com.quaderio.net.http.APIResponse;
import com.quaderio.screen.annotations.ScreenAnnotations;

public class ItemManager implements Disposable {
    private static final Log log = new Log(ItemManager.class);
    private final ObjectMap<String, ItemCatalogEntry> entries = new ObjectMap<>();
    private final transient App app;
    private final transient ItemCatalogAPI catalogApi;
    /**
     * Catalog version from the last applied response, null until one is applied; checkVersion
     * compares against it.
     */
    private String version;

    /**
     * Leaves app and catalogApi null; only the public constructor sets them.
     */
    private ItemManager() {
        this.app = null;
        this.catalogApi = null;
    }

    public ItemManager(App app) {
        this.app = Preconditions.checkNotNull(app);
        this.catalogApi = new ItemCatalogAPI(app);
        app.getScreens().execute(() -> loadCache());
    }

    public synchronized ItemCatalogEntry get(String id) {
        final ItemCatalogEntry entry = entries.b(id);
        // An unknown id gets a new empty entry that is not stored, so callers never receive null,
        // but repeated calls return different objects until the id is loaded.
        return entry == null ? new ItemCatalogEntry(id) : entry;
    }

    public synchronized RequirementSet getRecipe(String id) {
        // Returns whatever ItemCatalogEntry.load stored under recipe, cast to RequirementSet.
        return (RequirementSet) get(id).getField("recipe");
    }

    @Override
    public void dispose() {
    }

    public void refresh() {
        // The error dialog is given refresh itself, so a retry repeats the whole fetch.
        catalogApi.fetchCatalog(response -> onResponse(response), () -> AppUtils.showErrorDialog(this::refresh));
    }

    private void loadCache() {
        final FileHandle file = App.getManager(FileCache.class).getFile("ItemManager.cache");
        log.verboseFormat("Loading cached ItemManager, path='%s'", file);
        // Without a cache file, the catalog stays empty until a refresh completes.
        if (file.a()) {
            try {
                final GdxMap<String, Object> response = new GdxJson().a(ObjectMap.class, file);
                log.verboseFormat("Cached ItemManager is read, response='%s'", response);
                applyItems(response);
                log.verboseFormat("Cached manager loaded, version='%s'", version);
            } catch (Throwable error) {
                log.verboseFormat("Unable to load the cached item, error='%s'", error.getMessage());
                file.e();
            }
        } else {
            log.errorFormat("File does not exist");
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
    private void checkVersion(ApiClient.ApiReceivedEvent event) {
        String gotVersion = null;
        // Prefers versions.recipe when versions is a map and falls back to
        // monster_inventory.recipe_version. For example, a response with versions.recipe 7 while
        // the stored version is 6 triggers refresh, and so does any version while the stored one
        // is still null.
        if (event.responseMap.a("versions")) {
            if (event.responseMap.b("versions") instanceof ObjectMap<?, ?>) {
                gotVersion = event.responseMap.g("versions").i("recipe");
            } else {
                gotVersion = null;
            }
        }
        if (gotVersion == null && event.responseMap.a("monster_inventory")) {
            gotVersion = event.responseMap.g("monster_inventory").i("recipe_version");
        }
        if (gotVersion != null && !Preconditions.equal(gotVersion, version)) {
            log.verboseFormat("Out of date, existing=%s new=%s", version, gotVersion);
            refresh();
        }
    }

    private void onResponse(APIResponse response) {
        applyItems(response.map);
        // The raw response map is written afterwards on the screens' executor, so a later
        // loadCache reapplies exactly this response.
        app.getScreens().execute(() -> writeCache(response));
    }

    private synchronized void writeCache(final APIResponse response) {
        final FileHandle file = app.findManager(FileCache.class).getFile("ItemManager.cache");
        log.verboseFormat("Writing cached file, path='%s'", file);
        try {
            new GdxJson().a(response.map, file);
        } catch (Throwable error) {
            log.errorFormat("Unable to write file, error='%s'", error.getMessage());
            file.e();
        }
    }

    private synchronized void applyItems(GdxMap<String, Object> response) {
        // A response without a version throws before any item is touched.
        version = Preconditions.checkNotNull(response.i("version"));

        for (GdxMap<String, Object> item : response.h("items")) {
            final String id = item.i("id");
            // An existing entry is reused so load overwrites its properties in place; get takes
            // the same lock, which Java allows because intrinsic locks are reentrant.
            final ItemCatalogEntry entry = get(id);
            entry.load(item);
            entries.a(id, entry);
        }
    }
}
