/*
 * Holds one monster the player owns, built from a parameter map. The constructor takes
 * inventory_id as uuid and hands the map to populate, which fills the remaining fields and
 * delegates the passive and evolution parts to parsePassive and parseEvolution. Nested types model
 * a rename event, a bonus, equipment slots, evolution data, a locked variant that reports a
 * mission flag, and an event tag kind tied to texture paths. Identity rests on uuid alone, which
 * populate never touches, so refreshing an instance keeps it equal to its earlier self. When a
 * dataSource is attached, each populate call ends by handing this monster back to it, and setName
 * posts a NameChange on the app event bus.
 */
package com.quaderio.player.inventory;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.App;
import com.quaderio.assets.AssetBundle;
import com.quaderio.BattlerRegistry;
import com.quaderio.Element;
import com.quaderio.ElementLookup;
import com.quaderio.Event;
import com.quaderio.MonsterPieces;
import com.quaderio.Preconditions;
import com.quaderio.PlayerMonsterParams;
import com.quaderio.SalvageJob;
import com.quaderio.TextureLoader;
import com.quaderio.game.battler.PassiveAbilityStats;
import com.quaderio.ui.widget.buttons.ManagementButtonFactory;
import com.quaderio.util.TimeUtils;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * Monster data owned by the player.
 */
public class PlayerMonster implements Serializable {
    /**
     * Declared without static, so each NameChange holds a reference to the PlayerMonster that
     * created it; setName builds it before assigning, which is how oldName captures the previous
     * value.
     */
    public class NameChange extends Event {
        public final String uuid;
        public final String oldName;
        public final String newName;

        public NameChange(String uuid, String oldName, String newName) {
            this.uuid = uuid;
            this.oldName = oldName;
            this.newName = newName;
        }
    }

    public static class Bonus {
        public final String type;
        public final String description;
        public final String text;

        /**
         * Each of the three values read under text, type and description goes through
         * Preconditions.checkNotNull before it is stored, so a bonus map is expected to carry all
         * three.
         */
        public Bonus(ObjectMap<String, Object> map) {
            text = Preconditions.checkNotNull(map.i("text"));
            type = Preconditions.checkNotNull(map.i("type"));
            description = Preconditions.checkNotNull(map.i("description"));
        }

        private Bonus() {
            // For Serialization
            text = null;
            type = null;
            description = null;
        }
    }

    /**
     * id, type, inventoryId and unlockLevel are fixed at construction, while equipped is a plain
     * mutable flag that parseAll sets after building the slot.
     */
    public static class EquipmentSlot {
        public final String id;
        public final String type;
        public final String inventoryId;
        public final int unlockLevel;
        public boolean equipped;

        public EquipmentSlot(String id, String type, int unlockLevel, String inventoryId) {
            this.id = Preconditions.checkNotNull(id);
            this.type = Preconditions.checkNotNull(type);
            this.unlockLevel = unlockLevel;
            this.inventoryId = Preconditions.checkNotNull(inventoryId);
        }

        private EquipmentSlot() {
            // For serialization
            this.id = null;
            this.type = null;
            this.inventoryId = null;
            this.unlockLevel = 0;
        }

        /**
         * Produces one slot per input map, keeping the input order; an empty input array gives an
         * empty result. A map lacking id, type or inventory_id reaches the constructor's
         * checkNotNull calls.
         */
        public static Array<EquipmentSlot> parseAll(Array<GdxMap<String, Object>> slots) {
            Array<EquipmentSlot> equipmentSlots = new Array<>();
            for (GdxMap<String, Object> slot : slots) {
                EquipmentSlot equipmentSlot = new EquipmentSlot(slot.i("id"), slot.i("type"), slot.e("unlock_level"), slot.i("inventory_id"));
                // equipped is not a constructor argument, so it is assigned here on the freshly
                // built slot.
                equipmentSlot.equipped = slot.c("equipped");
                equipmentSlots.a(equipmentSlot);
            }
            return equipmentSlots;
        }
    }

    /**
     * Keeps the whole source map in rawData next to the parsed stats and the reqs list, so callers
     * can read the original data through getRawData.
     */
    public static class Evolution {
        public final Array<String> requirements;
        public final MonsterEvolveStats stats;
        private final ObjectMap<String, Object> rawData;

        private Evolution() {
            // For serialization purposes only
            requirements = null;
            stats = null;
            rawData = null;
        }

        public Evolution(ObjectMap<String, Object> data) {
            stats = new MonsterEvolveStats(data);
            requirements = data.p("reqs");
            rawData = data;
        }

        public ObjectMap<String, Object> getRawData() {
            return rawData;
        }
    }

    /**
     * super(params) runs populate before onMission is assigned, so nothing inside populate can
     * observe the mission flag.
     */
    public static class LockedPlayerMonster extends PlayerMonster {
        private final boolean onMission;

        public LockedPlayerMonster(ObjectMap<String, Object> params) {
            super(params);
            onMission = params.c("mission");
        }

        /**
         * Delegates to the base equals, which only requires an instance of PlayerMonster, so a
         * locked and an unlocked monster with the same uuid compare equal in both directions.
         */
        @Override
        public boolean equals(Object o) {
            return super.equals(o);
        }

        @Override
        public boolean isOnMission() {
            return onMission;
        }
    }

    /**
     * Each constant carries the asset path of its corner tag texture; NONE points at a debug image
     * rather than a tag.
     */
    public enum EventType {
        EVENT_OFF("ui/management/eventInactiveTagCorner.png"),
        EVENT_ON("ui/management/eventTagCorner.png"),
        NONE("debug/error.png"),
        REWARD("ui/management/rewardTagCorner.png");

        private String tagLocation;

        EventType(String s) {
            tagLocation = s;
        }

        public String getTagLocation() {
            return tagLocation;
        }

        /**
         * Queues one Texture per constant, four in all, NONE included, each with its own new
         * TextureLoader.
         */
        public static void loadTagTextures(AssetBundle bundle) {
            for (EventType type : values()) {
                bundle.add(Texture.class, type.getTagLocation(), new TextureLoader());
            }
        }

        /**
         * Only the three lowercase names map to a tag; any other string gives NONE. A null name
         * throws NullPointerException, since a Java switch on a null String does.
         */
        public static EventType fromName(String name) {
            switch (name) {
                case "event_off":
                    return EVENT_OFF;
                case "event_on":
                    return EVENT_ON;
                case "reward":
                    return REWARD;
                default:
                    return NONE;
            }
        }
    }

    private static ManagementButtonFactory.IconFactory config;

    /**
     * The only field that equals and hashCode read; it comes from inventory_id in the constructor.
     */
    public final String uuid;

    /**
     * Marked transient, so Java serialization skips it and a deserialized instance has it null
     * until setDataSource is called; populate notifies it only when it is non-null.
     */
    private transient PlayerMonsterParams dataSource;

    private EventType eventType;
    private String name;
    private String id;
    private int sellPrice;
    private int experience;
    private int level;
    private int currentLevelExperience;
    private int nextLevelExperience;
    private int maxLevel;
    private int maxExperience;
    private int evolveLevel;
    private int feed;
    private int fuseCost;
    private int hurryCost;
    private int evolveCost;
    private int qualityUpCost;
    private float scale;
    private float followDistance;
    private String description;
    private boolean isNew;
    private SalvageJob salvage;
    private Array<EquipmentSlot> equipmentSlots;
    private TimeUtils.Timestamp completionTime;
    private TimeUtils.Timestamp lastUpdated;
    /**
     * True means the monster has not hatched yet: isHatched returns the negation, and populate ORs
     * in each new value, so once set only clearHatch turns it off.
     */
    private boolean hatch;
    private boolean mystery;
    private ActiveAbility active;
    private PassiveAbilityStats passive;
    private Array<ActiveAbility> activeGroup;
    private Array<PassiveAbilityStats> passiveGroup;
    private Bonus bonus;
    private Element element;
    private Evolution evolution;
    private MonsterPieces pieces;
    private MonsterSkill skill;
    private MonsterStats stats;
    private MonsterZodiac zodiac;

    private boolean liked;

    /**
     * uuid is assigned before populate runs, and populate never reassigns it.
     */
    public PlayerMonster(ObjectMap<String, Object> params) {
        this.uuid = params.i("inventory_id");
        populate(params);
    }

    // For Serialization
    private PlayerMonster() {
        this.uuid = null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (!(o instanceof PlayerMonster)) {
            return false;
        }

        PlayerMonster other = (PlayerMonster) o;

        // A missing uuid makes an instance unequal to everything but itself; hashCode also depends
        // only on uuid.
        if (uuid == null || other.uuid == null) {
            return false;
        }

        return other.uuid.equals(uuid);
    }

    @Override
    public int hashCode() {
        return uuid == null ? 0 : uuid.hashCode();
    }

    public ActiveAbility getActive() {
        return active;
    }

    public ActiveAbility getActiveAbility(int index) {
        // A null group, an out-of-range index or a null entry all give null instead of an
        // exception; for example, with two groups, index 2 fails the size check.
        if (activeGroup != null && index >= 0 && index < activeGroup.size && activeGroup.b(index) != null) {
            return activeGroup.b(index);
        } else {
            return null;
        }
    }

    public int getActiveCount() {
        return activeGroup == null ? 0 : activeGroup.size;
    }

    public Bonus getBonus() {
        return bonus;
    }

    public TimeUtils.Timestamp getCompletionTime() {
        return completionTime;
    }

    public int getCurrentLevelExperience() {
        return currentLevelExperience;
    }

    public PlayerMonsterParams getDataSource() {
        return dataSource;
    }

    public void setDataSource(PlayerMonsterParams dataSource) {
        this.dataSource = dataSource;
    }

    /** Puts this monster into the given params (as the base params do; their subclasses' populate calls this). */
    public void applyParams(PlayerMonsterParams params) {
        params.put("player_monster", this);
    }

    // The getters below under the names that the widgets use.
    public String getMonsterId() {
        return getId();
    }

    public String getDisplayName() {
        return getName();
    }

    public int getXp() {
        return getExperience();
    }

    public int getLevelStartXp() {
        return getCurrentLevelExperience();
    }

    public int getNextLevelXp() {
        return getNextLevelExperience();
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Element getElement() {
        return element;
    }

    public Array<EquipmentSlot> getEquipmentSlots() {
        return equipmentSlots;
    }

    public EventType getEventType() {
        return eventType;
    }

    public Evolution getEvolution() {
        return evolution;
    }

    public int getEvolveCost() {
        return evolveCost;
    }

    public int getExperience() {
        return experience;
    }

    public int getFuseCost() {
        return fuseCost;
    }

    public void setFuseCost(int fuseCost) {
        this.fuseCost = fuseCost;
    }

    public int getHurryCost() {
        return hurryCost;
    }

    public String getId() {
        return id;
    }

    public TimeUtils.Timestamp getLastUpdated() {
        return lastUpdated;
    }

    public int getLevel() {
        return level;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public String getName() {
        return name;
    }

    /**
     * Listeners run after the field update, so getName already returns newName when they see the
     * event; the event is posted even when the name does not change.
     */
    public void setName(String newName) {
        NameChange nameChange = new NameChange(this.uuid, this.name, newName);
        this.name = newName;
        App.getEventBus().post(nameChange);
    }

    public int getNextLevelExperience() {
        return nextLevelExperience;
    }

    public PassiveAbilityStats getPassive() {
        return passive;
    }

    /**
     * Unlike getActiveAbility, there is no null check on the stored entry, so a null entry inside
     * the range is returned as it is.
     */
    public PassiveAbilityStats getPassiveAbility(int index) {
        if (passiveGroup != null && index >= 0 && index < passiveGroup.size) {
            return passiveGroup.b(index);
        } else {
            return null;
        }
    }

    public int getPassiveCount() {
        return passiveGroup == null ? 0 : passiveGroup.size;
    }

    /**
     * skillLevel is used directly as an index into passive.effects. With three effects, skillLevel
     * 3 fails the size check and gives 0f, as does a missing passive, effects list or entry.
     */
    public float getPassiveMultiplier(int skillLevel) {
        if (passive != null && passive.effects != null && skillLevel < passive.effects.size && passive.effects.b(skillLevel) != null && passive.effects.b(skillLevel).a("multiplier")) {
            return passive.effects.b(skillLevel).d("multiplier");
        } else {
            return 0f;
        }
    }

    public MonsterPieces getPieces() {
        return pieces;
    }

    /**
     * Counts the indexes from 0 to size minus 1 that pieces reports as owned; it reads pieces with
     * no null check, so pieces must be set before calling.
     */
    public int getOwnedPieceCount() {
        int owned = 0;
        for (int i = 0; i < pieces.size; ++i) {
            if (pieces.isOwned(i)) {
                owned++;
            }
        }
        return owned;
    }

    /**
     * Like getOwnedPieceCount, this dereferences pieces directly, so it needs populate to have set
     * a non-null piece map.
     */
    public int getPieceCount() {
        return pieces.size;
    }

    public int getQualityUpCost() {
        return qualityUpCost;
    }

    public SalvageJob getSalvage() {
        return salvage;
    }

    public int getSellPrice() {
        return sellPrice;
    }

    public MonsterSkill getSkill() {
        return skill;
    }

    /**
     * Gives 0 when there is no passive, so a monster without a passive shows no stars.
     */
    public int getStars() {
        if (passive != null) {
            return passive.stars;
        } else {
            return 0;
        }
    }

    public MonsterStats getStats() {
        return stats;
    }

    public MonsterZodiac getZodiac() {
        return zodiac;
    }

    /**
     * Satisfied by either the single active/passive pair or both group arrays. populate creates
     * the two arrays together whenever its skill_groups condition holds, so a pair of empty groups
     * still counts.
     */
    public boolean hasSkills() {
        return (active != null && passive != null) || (activeGroup != null && passiveGroup != null);
    }

    public boolean hasAllPieces() {
        // Without a piece map all pieces count as owned
        if (pieces == null) {
            return true;
        }

        for (int i = 0; i < pieces.size; ++i) {
            if (!pieces.isOwned(i)) {
                return false;
            }
        }
        return true;
    }

    public boolean hasEvent() {
        return eventType != EventType.NONE;
    }

    /**
     * Needs every piece owned and then either no completion time or an expired one; for example,
     * missing one piece returns false even if the timer has already run out.
     */
    public boolean isHatchReady() {
        if (!hasAllPieces()) {
            return false;
        }
        return completionTime == null || completionTime.isExpired();
    }

    public boolean isHatched() {
        return !hatch;
    }

    /**
     * Uses >=, so a level above maxLevel also counts; with maxLevel 0, any non-negative level is
     * treated as maxed.
     */
    public boolean isMaxLevel() {
        return level >= maxLevel;
    }

    public boolean isMystery() {
        return mystery;
    }

    public boolean isOnMission() {
        //To be overridden by LockedPlayerMonster
        return false;
    }

    /**
     * With a levelRequirement of 10, level 9 gives false and level 10 gives true; no passive
     * always gives false.
     */
    public boolean isPassiveUnlocked() {
        return passive != null && level >= passive.levelRequirement;
    }

    public boolean isRewardEvent() {
        return eventType == EventType.REWARD;
    }

    public void clearHatch() {
        this.hatch = false;
    }

    /**
     * Replaces the timer with one that many seconds from now, the same way populate builds it from
     * seconds_to_complete.
     */
    public void setCompletionTime(int seconds) {
        completionTime = TimeUtils.Timestamp.fromNow(seconds, TimeUnit.SECONDS);
    }

    /**
     * If the registry lookup hits a null anywhere in the chain, the NullPointerException is
     * swallowed and battlerId stays null, giving text such as "PlayerMonster name(id,null,uuid)".
     */
    @Override
    public String toString() {
        String battlerId = null;
        if (App.getManager(BattlerRegistry.class) != null) {
            try {
                battlerId = App.getManager(BattlerRegistry.class).getBattler(id).getName();
            } catch (NullPointerException e) {
                // Leave battlerId as null
            }
        }
        return String.format("PlayerMonster %s(%s,%s,%s)", name, id, battlerId, uuid);
    }

    /**
     * Can run again on an existing instance to refresh it. Several fields are reset when their
     * data is absent (skill, eventType, evolution, equipmentSlots), while those set only behind a
     * condition on their key (the skill groups, active, lastUpdated, salvage, qualityUpCost,
     * bonus) keep their earlier values.
     */
    public void populate(ObjectMap<String, Object> params) {
        // Both group arrays are rebuilt from scratch, so entries from earlier calls do not pile
        // up. A group adds only its first skill to activeGroup and adds to passiveGroup only when
        // its passive is non-null, so the two arrays can fall out of step: if group 0 lacks a
        // passive, passiveGroup index 0 comes from group 1.
        if (params.a("skill_groups")) {
            activeGroup = new Array<>();
            passiveGroup = new Array<>();
            for (int i = 0; i < params.n("skill_groups").size; i++) {
                ObjectMap<String, Object> data = params.n("skill_groups").b(i);
                if (data.a("skills") && data.h("skills").size > 0) {
                    activeGroup.a(new ActiveAbility(data.n("skills").b(0)));
                }

                if (data.a("passive") && data.g("passive") != null) {
                    passiveGroup.a(new PassiveAbilityStats(data.g("passive")));
                }
            }
        }

        if (params.a("skills")) {
            // Only the first skill of the array is used
            Array<ObjectMap<String, Object>> theSkills = params.n("skills");
            if (theSkills != null && theSkills.size > 0) {
                active = new ActiveAbility(theSkills.b(0));
            }
        }

        // Recomputed relative to the current time on every populate, so refreshing restarts the
        // countdown from the new seconds_to_complete.
        completionTime = TimeUtils.Timestamp.fromNow(params.e("seconds_to_complete"), TimeUnit.SECONDS);
        description = params.i("event_description");
        element = ElementLookup.elementFromId(params.e("element"));
        fuseCost = params.e("fuse_cost");
        hurryCost = params.e("hurry_cost");
        id = params.i("id");
        maxExperience = params.e("max_xp");
        maxLevel = params.e("max_level");
        name = params.i("name");
        isNew = params.c("is_new");
        pieces = params.k("pieces");
        sellPrice = params.e("sell_price");
        stats = new MonsterStats(params);
        currentLevelExperience = params.e("xp_current");
        experience = params.e("xp");
        feed = params.e("feed");
        if (params.a("updated_at")) {
            lastUpdated = new TimeUtils.Timestamp(params.i("updated_at"));
        }
        nextLevelExperience = params.e("xp_next");
        level = params.e("level");
        skill = params.a("item_skill") ? new MonsterSkill(params.g("item_skill")) : null;
        scale = params.d("scale");
        followDistance = params.d("follow_distance");
        zodiac = MonsterZodiac.fromName(params.i("zodiac"));
        // ORed with the previous value so that a refresh cannot clear a pending hatch; only
        // clearHatch does that.
        hatch = hatch || params.c("hatch");
        mystery = params.c("mystery");
        eventType = params.a("event_type") ? EventType.fromName(params.i("event_type")) : EventType.NONE;
        if (params.a("salvage")) {
            salvage = SalvageJob.fromMap(params.g("salvage"));
        }
        if (params.a("quality_up_cost")) {
            qualityUpCost = params.e("quality_up_cost");
        }

        // When the passive entry is null, parsePassive leaves passive untouched, so a refresh
        // without passive data keeps the previous passive.
        parsePassive(params);
        parseEvolution(params);

        if (params.a("bonus")) {
            bonus = new Bonus(params.g("bonus"));
        }

        if (params.a("equipment_slots")) {
            equipmentSlots = EquipmentSlot.parseAll(params.h("equipment_slots"));
        } else {
            equipmentSlots = null;
        }

        // Runs last so the data source sees every field already filled in; during construction
        // dataSource is still null, so the constructor never triggers this.
        if (dataSource != null) {
            dataSource.withPlayerMonster(this);
        }
    }

    /**
     * evolve_cost and evolve_at are read only when an evolution map exists; otherwise evolution,
     * evolveLevel and evolveCost are all reset, so a refresh drops stale evolution data.
     */
    private void parseEvolution(ObjectMap<String, Object> params) {
        ObjectMap<String, Object> rawEvolution = params.g("evolution");
        if (rawEvolution != null) {
            evolution = new Evolution(rawEvolution);
            evolveCost = params.e("evolve_cost");
            evolveLevel = params.e("evolve_at");
        } else {
            evolution = null;
            evolveLevel = 0;
            evolveCost = 0;
        }
    }

    /**
     * A String passive is wrapped in a new map under the key name, so "Bulwark" is built like a
     * map holding only that name. A map is used directly, any other non-null type throws
     * RuntimeException with the value in the message, and null changes nothing.
     */
    private void parsePassive(ObjectMap<String, Object> params) {
        Object passiveObject = params.b("passive");
        // The passive is either just a name or a full map
        if (passiveObject instanceof String) {
            ObjectMap<String, Object> passiveMap = new ObjectMap<>();
            passiveMap.a("name", passiveObject);
            passive = new PassiveAbilityStats(passiveMap);
        } else if (passiveObject instanceof ObjectMap) {
            passive = new PassiveAbilityStats((ObjectMap<String, Object>) passiveObject);
        } else if (passiveObject != null) {
            throw new RuntimeException("Passive is not null, but the type is unknown passiveObject=" + passiveObject);
        }
        // When passive is absent, the event description has no passive to attach to and is
        // skipped here.
        if (params.a("event_description") && passive != null) {
            passive.eventDescription = params.i("event_description");
        }
    }

}
