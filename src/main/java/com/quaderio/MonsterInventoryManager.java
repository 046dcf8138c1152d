/*
 * Keeps monster inventories, profile stats and a profile cache current from app events, with a
 * capped collection for each inventory type built in the constructor. The constructor also
 * registers listeners on the app's event bus with this object as owner, and dispose unregisters
 * them. API responses, typed screen data, profile stats and achievement events are applied through
 * PlayerUtils. Most updates then post an ItemCollectionScreen or ProfileUpdateEvent.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.achievements.AchievementAPI;
import com.quaderio.api.MonsterProfileAPI;
import com.quaderio.api.StatusCode;
import com.quaderio.api.inventory.UpgradeItemInventoryRequest;
import com.quaderio.player.Catalog;
import com.quaderio.player.inventory.InventoryType;
import com.quaderio.player.inventory.MonsterSkill;
import com.quaderio.player.inventory.MonsterTeam;
import com.quaderio.player.inventory.PlayerMonster;

/**
 * Manages the monster inventory state for the currently logged in player.
 */

public class MonsterInventoryManager implements Resettable {
    /**
     * Replaced by each profile stats event that is for the current user or has no user id; null
     * until then.
     */
    private MonsterProfileAPI.ProfileStats profileStats;
    /**
     * Created once and never replaced; achievement updates are applied into it.
     */
    private final MonsterData profileCache = new MonsterData();

    private Catalog catalog;

    private int capacity;

    private int teamSize;

    private final ObjectMap<InventoryType, CappedCollection<?>> inventories = new ObjectMap<>();

    private int trophies;
    private int badgeLevel;

    public MonsterInventoryManager(App services) {
        // The team collection is the only one built as MonsterTeamList, and getTeamInventory casts
        // the collection found for MonsterTeam.class to that class.
        inventories.a(InventoryType.MONSTER, new CappedCollection<>());
        inventories.a(InventoryType.MONSTER_TEAM, new MonsterTeamList());
        inventories.a(InventoryType.LOCKED_MONSTER, new CappedCollection<>());
        inventories.a(InventoryType.QUEST_ITEM, new CappedCollection<>());
        inventories.a(InventoryType.SKILL, new CappedCollection<>());
        inventories.a(InventoryType.ITEM, new CappedCollection<>());
        inventories.a(InventoryType.STORAGE, new CappedCollection<>());
        inventories.a(InventoryType.MINIGAME_BOOSTER, new CappedCollection<>());
        inventories.a(InventoryType.EQUIPMENT, new CappedCollection<>());

        // services has to be assigned before registerListeners, which reads it to reach the event
        // bus.
        this.services = Preconditions.requireNonNull(services);

        this.registerListeners();
    }

    @Override
    public void dispose() {
        // Listeners were registered under this object as owner, and the same key is passed here.
        services.getEvents().unregister(this);
    }

    public void setCatalog(Catalog catalog) {
        this.catalog = catalog;
    }

    @SuppressWarnings("unchecked")
    public <T> CappedCollection<T> getInventory(Class<T> inventoryClass) {
        // Scans InventoryType values in declaration order and takes the first whose class equals
        // the argument. A class matching no type throws RuntimeException.
        for (InventoryType type : InventoryType.values()) {
            if (inventoryClass.equals(type.type)) {
                return (CappedCollection<T>) inventories.b(type);
            }
        }
        throw new RuntimeException("No MonsterInventory found for " + inventoryClass);
    }

    /** {@link #getInventory} under the name the player utilities use. */
    public <T> CappedCollection<T> getStorage(Class<T> inventoryClass) {
        return getInventory(inventoryClass);
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setTrophies(int trophies) {
        this.trophies = trophies;
    }

    public void setBadgeLevel(int badgeLevel) {
        this.badgeLevel = badgeLevel;
    }

    public MonsterProfileAPI.ProfileStats getProfileStats() {
        return profileStats;
    }

    public MonsterData getProfileCache() {
        return profileCache;
    }

    public MonsterTeamList getTeamInventory() {
        return (MonsterTeamList) getInventory(MonsterTeam.class);
    }

    public MonsterTeamList getTeams() {
        return getTeamInventory();
    }

    public void setTeamSize(final int teamSize) {
        this.teamSize = teamSize;
    }

    /**
     * This clears "inventory" not the "players profile".
     */
    public void refreshInventories() {
        // Only the collections are emptied. Capacity, team size, trophies, badge level, profile
        // stats and the profile cache keep their values.
        for (CappedCollection<?> inventory : inventories.j()) {
            inventory.clear();
        }
    }

    @SuppressWarnings("unchecked")
    private EventListener<ApiClient.ApiReceivedEvent> buildInventoryResponseHandler() {
        return (event) -> {
            // Every successful response, whatever its url, is first applied as an inventory
            // update.
            if (event.response.statusCode == StatusCode.SUCCESS.value) {
                loadInventory(event.responseMap, event.responseMap.a("monster_inventory"));
                if (event.url.equals("monster_upgrade_item_inventory")) {
                    Class<?> type = null;
                    // This url's request must be an UpgradeItemInventoryRequest, or the cast
                    // throws.
                    UpgradeItemInventoryRequest upgradeRequest = (UpgradeItemInventoryRequest) event.request;
                    // Example: type skills applies capacity to MonsterSkill and stats applies it
                    // to StatUpgradeMarker. Any other type applies nothing and posts no event.
                    if (upgradeRequest.type.equals("skills")) {
                        type = MonsterSkill.class;
                    } else if (upgradeRequest.type.equals("stats")) {
                        type = StatUpgradeMarker.class;
                    }
                    if (type != null) {
                        // The response's capacity and price keys are read for that inventory
                        // class.
                        PlayerUtils.applyCapacity(MonsterInventoryManager.this, type, event.responseMap, "capacity", null, "price");
                        services.getEvents().post(new ItemCollectionScreen());
                    }
                } else if (event.url.equals("monster_upgrade_inventory")) {
                    if (event.response.statusCode == StatusCode.SUCCESS.value) {
                        PlayerUtils.applyCapacity(MonsterInventoryManager.this, PlayerMonster.class, event.responseMap, "capacity", null, "price");
                        services.getEvents().post(new ItemCollectionScreen());
                    }
                }
            }
        };
    }

    private EventListener<TypedScreenData> buildConnectedHandler() {
        return screenData -> {
            // A connected message carries the player data under its monster entry and also loads
            // trophies and the inventory.
            if (screenData.className.equals("connectedMessage")) {
                loadInventory(screenData.values.g("monster"), true);
            } else {
                // Other screens may name the key monsterInventory. It is copied to
                // monster_inventory, the spelling loadInventory reads.
                if (screenData.values.a("monsterInventory")) {
                    screenData.values.a("monster_inventory", screenData.values.b("monsterInventory"));
                }
                loadInventory(screenData.values, screenData.values.a("monster_inventory"));
            }
        };
    }

    private EventListener<MonsterProfileAPI.ProfileStatsEvent> buildProfileHandler() {
        return event -> {
            try {
                // A NullPointerException anywhere in this block, including on the lookup of the
                // current user, ends handling with no stats stored.
                String userId = services.findManager(UserStore.class).getCurrentUser().userId;
                // Stats are stored and applied only when the id is null or matches the current user.
                if (event.userId == null || event.userId.equals(userId)) {
                    profileStats = event.stats;
                    // pvp and vip are optional parts. The general stats are applied in every case,
                    // and ProfileUpdateEvent is posted only once they are in place.
                    if (event.stats.pvp != null) {
                        PlayerUtils.applyPvpStats(this, event.stats.pvp);
                    }
                    if (event.stats.vip != null) {
                        PlayerUtils.applyVipStats(this, event.stats.vip);
                    }
                    PlayerUtils.applyProfileStats(this, event.stats);
                    services.getEvents().post(new MonsterData.ProfileUpdateEvent());
                }
            } catch (NullPointerException _ignored) {
            }
        };
    }

    private final App services;

    private void registerListeners() {
        services.getEvents().register(this, ApiClient.ApiReceivedEvent.class, buildInventoryResponseHandler());
        services.getEvents().register(this, MonsterProfileAPI.ProfileStatsEvent.class, buildProfileHandler());
        services.getEvents().register(this, TypedScreenData.class, buildConnectedHandler());

        services.getEvents().register(this, AchievementAPI.CompletedAchievementsEvent.class, event -> {
            // Achievements are shown only when PlayerUtils has no profile name and the event
            // belongs to the current user.
            if (PlayerUtils.getProfileName() == null) {
                if (UserStore.isCurrentUser(event.userId)) {
                    PlayerUtils.showAchievements(event.achievements);
                }
            }
        });
        services.getEvents().register(this, AchievementAPI.AchievementUpdateEvent.class, event -> getProfileCache().applyAchievementUpdate(event.data));
    }

    /**
     * applyMonsterUpdate runs in every case. With loadTrophies true, trophies are applied too, and
     * the inventory is read from monster_inventory, falling back to inventory.
     */
    private void loadInventory(ObjectMap<String, Object> data, boolean loadTrophies) {
        PlayerUtils.applyMonsterUpdate(this, data);
        if (loadTrophies) {
            PlayerUtils.applyTrophies(this, data);
            ObjectMap<String, Object> monsterInventory = data.g("monster_inventory");
            if (monsterInventory == null) {
                monsterInventory = data.g("inventory");
            }
            // With neither key present, no player data is applied and no ItemCollectionScreen is
            // posted.
            if (monsterInventory != null) {
                PlayerUtils.applyPlayerData(this, monsterInventory);
                services.getEvents().post(new ItemCollectionScreen());
            }
        }
    }
}
