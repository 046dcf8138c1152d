package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.achievements.Achievement;
import com.quaderio.achievements.AchievementAPI;
import com.quaderio.api.MonsterProfileAPI;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.player.Catalog;
import com.quaderio.player.inventory.MonsterItem;
import com.quaderio.player.inventory.MonsterSkill;
import com.quaderio.player.inventory.MonsterStorage;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.inventory.PlayerMonster.LockedPlayerMonster;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.user.User;
import com.quaderio.util.Json;
import com.quaderio.util.TimeUtils;

public class PlayerUtils {
    private static final Log log = new Log("PlayerUtils", true, true, true);

    /**
     * Maps a stored type to the extra types whose storage counts toward it; locked monsters count
     * toward the player's monster total.
     */
    private static final ObjectMap<Class<?>, Array<Class<?>>> subclassMap = new ObjectMap<>();

    static {
        subclassMap.a(PlayerMonster.class, new Array<Class<?>>(new Class<?>[]{LockedPlayerMonster.class}));
    }

    /**
     * Returns the capacity of the storage for the given class that is left
     * after counting the items matching the filter
     *
     * @param t
     *            The type of object to count
     * @param p
     *            The filter selecting the items that take up space
     * @return The number of spaces specifically available
     */
    public static <T> int countMatching(Class<T> t, Filter<T> p) {
        final CappedCollection<T> storage = getStorage(t);
        int taken = 0;
        for (T u : storage.getItems()) {
            if (p.test(u)) {
                taken++;
            }
        }
        // Never negative: more matching items than capacity still gives 0.
        return Math.max(0, storage.getCapacity() - taken);
    }

    /**
     * Returns the number of items could be added to {@code storage}. If
     * {@code respectCaps}, returns only up to {@code storage.getMaxCapacity()}
     */
    public static <T> int getAvailableCount(Class<T> type, boolean respectCaps) {
        final CappedCollection<T> storage = getStorage(type);
        int count = storage.getSize();
        // Locked monsters on a mission still occupy monster slots, so their storage size is added
        // in.
        if (subclassMap.a(type)) {
            for (Class<?> subclass : subclassMap.b(type)) {
                count += getStorage(subclass).getSize();
            }
        }
        if (respectCaps) {
            // The cap applies before capacity is subtracted, so items over the maximum are not
            // counted.
            count = Math.min(count, storage.getMaxCapacity());
        }
        // Can be negative when the stored count is above capacity.
        count = storage.getCapacity() - count;
        return count;
    }

    /**
     * Returns the name from the profile cache
     */
    public static String getProfileName() {
        return GameContext.getManager(MonsterInventoryManager.class).getProfileCache().getName();
    }

    /**
     * Returns the {@link CappedCollection} for objects of type {@code t}.
     *
     * @param t
     *            The class which will go in the returned
     *            {@code CappedCollection}
     */
    public static <T> CappedCollection<T> getStorage(Class<T> t) {
        return GameContext.getManager(MonsterInventoryManager.class).getStorage(t);
    }

    /**
     * Returns the VIP Stats for Monster
     *
     */
    public static MonsterProfileAPI.VIPStats getVipStats() {
        return GameContext.getManager(MonsterInventoryManager.class).getProfileCache().getVipStats();
    }

    /**
     * Returns true if the player has no more space in the given capped
     * collection
     */
    public static <T> boolean isFull(Class<T> type) {
        final CappedCollection<T> items = getStorage(type);
        // Full means capacity has reached the maximum, not that item count has reached capacity.
        return items.getCapacity() >= items.getMaxCapacity();
    }

    /**
     * Returns an {@link Array} containing every locked monster the player has
     * on mission
     */
    public static Array<LockedPlayerMonster> getLockedMonsters() {
        return GameContext.getManager(MonsterInventoryManager.class).getStorage(LockedPlayerMonster.class).getItems();
    }

    /**
     * Returns an {@link Array} containing every locked {@link PlayerMonster}
     * that is on a mission.
     */
    public static Array<PlayerMonster> getActiveMonsters() {
        Array<PlayerMonster> results = new Array<>();

        for (LockedPlayerMonster m : getLockedMonsters()) {
            if (m.isOnMission()) {
                results.a(m);
            }
        }
        return results;
    }

    /**
     * Returns an {@link ObjectMap} mapping {@link PlayerMonster#uuid} to
     * {@link PlayerMonster}
     */
    public static ObjectMap<String, PlayerMonster> mapByUuid(Array<PlayerMonster> monsters) {
        final ObjectMap<String, PlayerMonster> result = new ObjectMap<>(monsters.size);
        for (PlayerMonster pm : monsters) {
            // Monsters without a uuid are left out, so the map can hold fewer entries than the
            // input.
            if (pm.uuid != null) {
                result.a(pm.uuid, pm);
            }
        }
        return result;
    }

    public static void submitAchievement(Achievement a) {
        AchievementAPI.submit(a);
    }

    /**
     * Both flags are ignored; every monster in the collection is returned.
     */
    public static Array<Monster> getAllMonsters(boolean showLocked, boolean showUnlocked) {
        final MonsterCollectionManager monsters = GameContext.getManager(MonsterCollectionManager.class);
        return CollectionUtils.toArray(monsters.getCollection().getMonsters());
    }

    /**
     * Applies the given stats to the profile cache
     *
     * @param monsters
     *            The inventory manager holding the profile
     * @param stats
     *            The stats to add
     */
    public static void applyProfileStats(MonsterInventoryManager monsters, MonsterProfileAPI.ProfileStats stats) {
        final MonsterData profile = monsters.getProfileCache();
        profile.setTitle(stats.badgeName);
        profile.setBadge(stats.badge);
        profile.setFlags(stats.badges);
        profile.setStars(stats.stars);
        profile.setEventStars(stats.eventStars);
        profile.setRanking(stats.ranking);
        profile.setVictoryPoints(stats.victoryPoints);
        // Power rating and its maximum are only replaced when a positive rating arrives, so a zero
        // keeps the previous values.
        if (stats.power_rating > 0) {
            profile.setPowerRating(stats.power_rating);
            profile.setMaxPowerRating(stats.power_rating_max);
        }
    }

    public static void applyInventoryItems(MonsterInventoryManager monsters, final Array<GdxMap<String, Object>> items) {
        final CappedCollection<EquipmentItem> storage = monsters.getStorage(EquipmentItem.class);
        if (items == null) {
            storage.clear();
            return;
        }
        // Existing items are indexed by inventory id before clearing, so listFromMaps can reuse
        // them for entries with the same id.
        GdxMap<String, EquipmentItem> itemsById = new ObjectMap<>();
        for (EquipmentItem item : storage.getItems()) {
            itemsById.a(item.inventoryId, item);
        }
        storage.clear();
        storage.addAll(EquipmentItem.listFromMaps(items, itemsById, "inventory_id"));
    }

    public static void applyCapacity(MonsterInventoryManager inventory, Class<?> type, final ObjectMap<String, Object> obj, String cap, String max, String bonus) {
        final CappedCollection<?> storage = inventory.getStorage(type);
        if (cap != null) {
            storage.setCapacity(obj.e(cap));
        }
        if (max != null) {
            storage.setMaxCapacity(obj.e(max));
        }
        if (bonus != null) {
            storage.setBonusCapacity(obj.e(bonus));
        }
    }

    /**
     * Updates the player in the cache using the data contained in the given
     * object.
     *
     * @param inventory
     *            The inventory manager to change
     * @param data
     *            The object to use for changing the object
     */
    public static void applyPlayerData(MonsterInventoryManager inventory, ObjectMap<String, Object> data) {
        applyMonsterItems(inventory, data.n("monster_items"));
        applyItemRecords(inventory, data.n("quest_items"), data.n("booster_items"));

        // Monsters are only replaced when the key is present; applyMonsters clears them even for a
        // null value.
        if (data.a("monsters")) {
            applyMonsters(inventory, data.n("monsters"));
        }
        applyStorages(inventory, data.n("storages"));
        applyMonsterSkills(inventory, data.n("items"));

        // Inventory capacities.
        applyCapacity(inventory, MonsterItem.class, data, "items_capacity", "max_items_capacity", "items_price");
        applyCapacity(inventory, MonsterSkill.class, data, "skills_capacity", "max_skills_capacity", "skills_price");
        applyCapacity(inventory, PlayerMonster.class, data, "capacity", "max_monster_capacity", "price");
        applyCapacity(inventory, MonsterStorage.class, data, "storage_capacity", "storage_max", "storage_price");

        // Monsters out on mission.
        applyLockedMonsters(inventory, data.h("mission_monsters"));

        applyInventoryRecords(inventory, data.h("minigame_booster_items"));
        applyInventoryItems(inventory, data.h("equipment_items"));

        if (data.a("catalogue")) {
            applyCatalog(inventory, new Json().fromObject(Catalog.class, data.g("catalogue")));
        }
    }

    public static void applyInventoryRecords(MonsterInventoryManager monsters, final Array<GdxMap<String, Object>> records) {
        final CappedCollection<MinigameBooster> storage = monsters.getStorage(MinigameBooster.class);
        if (records == null) {
            storage.clear();
            return;
        }
        GdxMap<String, MinigameBooster> itemsById = new ObjectMap<>();
        for (MinigameBooster record : storage.getItems()) {
            itemsById.a(record.inventoryId, record);
        }
        storage.clear();
        storage.addAll(MinigameBooster.listFromMaps(records, itemsById, "inventory_id"));
    }

    public static void applyMonsterItems(MonsterInventoryManager monsters, final Array<ObjectMap<String, Object>> items) {
        final CappedCollection<MonsterItem> inv = monsters.getStorage(MonsterItem.class);
        inv.clear();
        if (items == null) {
            return;
        }
        for (ObjectMap<String, Object> entry : items) {
            final String id = entry.i("id");
            final int count = entry.e("stack_at");
            inv.add(new MonsterItem(id, count));
        }
    }

    /**
     * Stores the PVP statistics in the profile cache
     *
     * @param m
     *            The inventory manager to alter
     * @param stats
     *            The stats to use for the action
     */
    public static void applyPvpStats(MonsterInventoryManager m, final MonsterProfileAPI.PVPStats stats) {
        m.getProfileCache().setPvpStats(stats);
    }

    /**
     * Stores the trophies and the badge level from the given result
     *
     * @param monsters
     *            The inventory manager to alter
     * @param result
     *            The stats to use for the action
     */
    public static void applyTrophies(MonsterInventoryManager monsters, final ObjectMap<String, Object> result) {
        monsters.setTrophies(result.e("trophies"));
        monsters.setBadgeLevel(result.e("badge_level"));
    }

    public static void showAchievements(Array<Achievement> achievements) {
        for (Achievement a : achievements) {
            // Only the first achievement with completion of 3 or more is submitted.
            if (a.completion >= 3) {
                submitAchievement(a);
                break;
            }
        }
    }

    public static void applyMonsterSkills(MonsterInventoryManager monsters, final Array<ObjectMap<String, Object>> items) {
        final CappedCollection<MonsterSkill> inv = monsters.getStorage(MonsterSkill.class);
        inv.clear();
        if (items == null) {
            return;
        }
        for (ObjectMap<String, Object> entry : items) {
            inv.add(new MonsterSkill(entry));
        }
    }

    /**
     * Adjusts the properties of the player based on the provided response.
     *
     * @param m
     *            The manager to use
     * @param result
     *            The object with results
     */
    public static void applyMonsterUpdate(MonsterInventoryManager m, ObjectMap<String, Object> result) {
        if (result == null) {
            AppUtils.logNonFatal(new NullPointerException());
            return;
        }

        final String userId = result.i("user_id");
        final User user = GameContext.getModules().getCurrentUser();
        // A response with no user id is applied as the current player's; one for another user is
        // ignored.
        if (user != null && (userId == null || userId.equals(user.userId))) {
            applyXp(m, result);
            applyProfile(m, result);
            if (result == null) {
                AppUtils.logNonFatal(new NullPointerException());
                return;
            }

            applyPowerRating(m, result);
            final MonsterData cache = m.getProfileCache();
            if (result.a("achievement_id")) {
                cache.setAchievementId(result.i("achievement_id"));
            }
            // Status is only taken when it is a string, so a null or other type leaves the cached
            // status alone.
            if (result.b("status") instanceof String) {
                cache.setStatus(result.i("status"));
            }
        }
    }

    /**
     * Updates every storage in the given ObjectMap. Adjusts all properties of
     * each storage with corresponding entry in the monsters.
     *
     * @param monsters
     *            The monsters to use
     * @param storages
     *            The storages to use
     */
    public static void applyStorages(MonsterInventoryManager monsters, final Array<ObjectMap<String, Object>> storages) {
        final CappedCollection<MonsterStorage> cap = monsters.getStorage(MonsterStorage.class);
        if (storages == null) {
            cap.clear();
            return;
        }

        // getItems returns the shared snapshot, so storages are matched to the new list by
        // position.
        final Array<MonsterStorage> oldStorage = cap.getItems();
        for (int i = 0; i < storages.size; i++) {
            final ObjectMap<String, Object> storageHash = storages.b(i);
            final int at = storageHash.e("at");
            final int max = storageHash.e("max");
            if (i < oldStorage.size) {
                MonsterStorage storage2 = oldStorage.b(i);
                if (storage2.getQuantity() != at || storage2.getCapacity() != max) {
                    storage2.setQuantity(at);
                    storage2.setCapacity(max);
                } else {
                    // An unchanged storage keeps its object without being written.
                    continue;
                }
            } else {
                // The new storage's index is the current size, so indexes follow list order.
                cap.add(new MonsterStorage(cap.getSize(), at, max));
            }
        }
        // The snapshot and the collection are trimmed together until there are as many storages as
        // entries.
        while (oldStorage.size > storages.size) {
            cap.remove(oldStorage.c(oldStorage.size - 1));
        }
    }

    /**
     * Adjusts the properties of the player based on the given response,
     * specifically for {@link MonsterProfileAPI.VIPStats}.
     *
     * @param m
     *            The manager to use
     * @param stats
     *            The stats to use
     */
    public static void applyVipStats(MonsterInventoryManager m, MonsterProfileAPI.VIPStats stats) {
        m.getProfileCache().setVipStats(stats);
        App.getEventBus().post(new DanceVIPEvents.VipStatsChanged());
    }

    /**
     * Clears the entries matching {@code hatch_.*}
     */
    private static void resetHatchFilters() {
        // Hatch filters are cached under keys beginning with hatch_, and they depend on the set of
        // monsters.
        App.get(FileCache.class).clearMatching("hatch_.*");
    }

    /**
     * Sets the catalog in the cache.
     *
     * @param cache
     *            The cache to use
     * @param catalog
     *            The catalog to use
     */
    private static void applyCatalog(MonsterInventoryManager cache, Catalog catalog) {
        if (catalog != null) {
            cache.setCatalog(catalog);
        }
    }

    /**
     * Applies the XP and the level from the result to the profile cache.
     *
     * @param cache
     *            The cache to use
     * @param result
     *            The results to use
     */
    private static void applyXp(MonsterInventoryManager cache, ObjectMap<String, Object> result) {
        ObjectMap<String, Object> xp = result.g("xp");
        // XP may come at the top level or nested under "monster"; the top-level value wins.
        if (xp == null && result.a("monster")) {
            xp = result.g("monster").g("xp");
        }
        if (xp != null) {
            final MonsterData profile = cache.getProfileCache();
            profile.setStats(xp.e("total_xp"), xp.e("level_xp"), xp.e("next_level_xp"));
            profile.setLevel(xp.e("level"));
        }
    }

    /**
     * Uses a Hash to add {@link LockedPlayerMonster}s to the inventory.
     *
     * @param inventory
     *            The inventory to add to
     * @param result
     *            The results to use
     */
    private static void applyLockedMonsters(MonsterInventoryManager inventory, Array<GdxMap<String, Object>> result) {
        if (result == null) {
            return;
        }
        final CappedCollection<LockedPlayerMonster> missions = inventory.getStorage(LockedPlayerMonster.class);
        missions.clear();
        for (GdxMap<String, Object> map : result) {
            missions.add(new LockedPlayerMonster((ObjectMap<String, Object>) map));
        }
    }

    /**
     * Replaces the player's monsters. Monsters already known by their
     * inventory id are updated from the given hash.
     *
     * @param inventory
     *            The cache to use
     * @param monsters
     *            The monster to use
     */
    private static void applyMonsters(MonsterInventoryManager inventory, final Array<ObjectMap<String, Object>> monsters) {
        final CappedCollection<PlayerMonster> cap = inventory.getStorage(PlayerMonster.class);
        // The uuid map is built before clearing, so known monsters are updated in place and keep
        // their object identity.
        final ObjectMap<String, PlayerMonster> uuidMap = mapByUuid(cap.getItems());

        resetHatchFilters();

        cap.clear();
        if (monsters == null) {
            return;
        }
        for (ObjectMap<String, Object> entry : monsters) {
            final String uuid = entry.i("inventory_id");
            final PlayerMonster old = uuidMap.b(uuid);
            PlayerMonster monster;
            // Entries with an unknown or missing inventory id make new monsters.
            if (old != null) {
                // Update the old monster
                monster = old;
                monster.populate(entry);
            } else {
                // Make a new monster.
                monster = new PlayerMonster(entry);
            }
            cap.add(monster);
        }
    }

    /**
     * Applies the power rating from the result's stats to the cache.
     *
     * @param cache
     *            The cache to use
     * @param result
     *            The results to use
     */
    private static void applyPowerRating(MonsterInventoryManager cache, ObjectMap<String, Object> result) {
        if (result == null) {
            AppUtils.logNonFatal(new NullPointerException());
            return;
        }

        if (result.a("stats") && result.g("stats").a("power_rating")) {
            cache.getProfileCache().setPowerRating(result.g("stats").e("power_rating"));
        }
    }

    /**
     * Notifies the cache that a profile has changed.
     *
     * @param inventory
     *            The cache to use
     * @param result
     *            The results to use
     */
    private static void applyProfile(MonsterInventoryManager inventory, ObjectMap<String, Object> result) {
        if (result.a("profile")) {
            final ObjectMap<String, Object> profile = result.g("profile");
            final MonsterProfileAPI.ProfileStats stats = new Json().readValue(MonsterProfileAPI.ProfileStats.class, profile.g("stats"));

            App.getEventBus().post(new MonsterProfileAPI.ProfileStatsEvent(profile.i("user_id"), stats));
            applyProfileAndNotify(inventory, stats);
        }
    }

    /**
     * Notifies the cache that a profile has changed.
     *
     * @param inventory
     *            The cache to use
     * @param stats
     *            The stats to use
     */
    private static void applyProfileAndNotify(MonsterInventoryManager inventory, MonsterProfileAPI.ProfileStats stats) {
        applyProfileStats(inventory, stats);
        App.getEventBus().post(MonsterData.ProfileUpdateEvent.class);
    }

    /**
     * Adjusts all given {@code records} of records for the given cache. Any
     * inventory not given in the new records is removed from the given cache.
     *
     * @param inventory
     *            The cache to use
     * @param records
     *            The objects to add
     */
    private static void applyItemRecords(MonsterInventoryManager inventory, Array<ObjectMap<String, Object>>... records) {
        final CappedCollection<InventoryItem> items = inventory.getStorage(InventoryItem.class);
        // Both record lists go into one storage, so clearing happens once before either is added.
        items.clear();
        for (final Array<ObjectMap<String, Object>> set : records) {
            if (set != null) {
                for (ObjectMap<String, Object> entry : set) {
                    InventoryItem item = new InventoryItem(entry.i("id"), entry.i("inventory_id"), entry.i("type"));
                    item.setSubtype(entry.i("subtype"));
                    item.setSellPrice(entry.e("sell_price"));
                    item.setAmount(entry.e("amount"));
                    item.setName(entry.i("name"));
                    item.setDescription(entry.i("description"));
                    if (entry.a("expiration")) {
                        item.setExpiration(new TimeUtils.Timestamp(entry.i("expiration")));
                    }
                    items.add(item);
                }
            }
        }
    }

}
