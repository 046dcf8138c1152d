/*
 * Holds the main menu's banner, banner zone and zone categories, loaded from the world's
 * "main_menu" section of API responses, and filters those categories by zone title for search.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.world.map.zones.Zone;
import com.quaderio.world.map.zones.ZoneManager;

public class MainMenuConfig extends AnnotatedDataObject<MainMenuConfig.MainMenuListener> {
    @SerializedField(name = "banner")
    private String banner;
    @SerializedField(name = "banner_zone")
    private String bannerZone;
    @SerializedField(required = false, name = "categories")
    private Array<ZoneCategory> categories;

    public interface MainMenuListener {
        @FieldChangeHandler(fieldName = "categories")
        void onCategoriesChanged(MainMenuConfig config, Array<ZoneCategory> categories);

        @FieldChangeHandler(fieldName = "banner")
        void onBannerChanged(MainMenuConfig config, String banner);

        @FieldChangeHandler(fieldName = "recent")
        void onRecentChanged(MainMenuConfig config, Array<String> recent);
    }

    /**
     * The query is trimmed and lower-cased. In each registered category, zone ids are resolved to
     * Zones, kept when the lower-cased title contains the query, and mapped back to ids.
     * Categories with no match are left out. For example, " Beach" keeps only "Sunny Beach" from a
     * category that also holds "Forest". An empty query is contained in every title, so every zone
     * is kept.
     */
    public static Array<ZoneCategory> searchCategories(App app, String input) {
        final String query = input.trim().toLowerCase();
        final MainMenuConfig menu = app.findManager(MainMenuConfig.class);
        final ZoneManager zoneManager = app.findManager(ZoneManager.class);
        final Array<ZoneCategory> results = new Array<>();
        for (ZoneCategory category : menu.getCategories()) {
            final Array<String> matches = category.getZones().l().a(ZoneNameFunction.of(zoneManager))
                    .c(zone -> zone.getTitle().toLowerCase().contains(query))
                    .a((Task.Function1<String, Zone>) Zone::getId).c();
            // Results are new ZoneCategory objects with the same name and only the matching ids.
            if (matches.size > 0)
                results.add(new ZoneCategory(category.getName(), matches));
        }
        return results;
    }

    /**
     * Returns a copy, or an empty array if no categories have been loaded.
     */
    public Array<ZoneCategory> getCategories() {
        if (categories == null)
            return new Array<>();
        return new Array<>(categories);
    }

    @ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
    private void onMainMenu(ApiClient.ApiReceivedEvent event) {
        final ObjectMap<String, Object> world = event.responseMap.g("world");
        // A response without a world or main_menu leaves the banner and categories as they were.
        if (world != null) {
            final ObjectMap<String, Object> menu = world.g("main_menu");
            if (menu != null)
                load(menu);
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = DanceData.class)
    private void onReset() {
        // Only categories are touched on reset; banner and bannerZone keep their values.
        if (categories != null) 
            categories.a();
    }
}
