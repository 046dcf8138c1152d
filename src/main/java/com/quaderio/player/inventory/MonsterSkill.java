package com.quaderio.player.inventory;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.Element;
import com.quaderio.ElementLookup;
import com.quaderio.currency.Currency;

import java.io.Serializable;

/**
 * Skill used by a monster.
 */
public class MonsterSkill implements Serializable {
    public final String codename;
    public final int currentLevelExperience;
    public final int experience;

    /**
     * How much it costs to fuse this skill
     */
    public final int fuseCost;

    /**
     * Id of this skill
     */
    public final String id;

    /**
     * The cost to learn this skill
     */
    public final int learnCost;

    /**
     * The currency type that this skill costs to learn
     */
    public final Currency.CurrencyType learnCurrency;

    /**
     * The max level of this skill
     */
    public final int maxLevel;

    /**
     * The name of the skill
     */
    public final String name;

    /**
     * The ability bound to this skill
     */
    public final ActiveAbility active;

    /**
     * The current stats of this skill
     */
    public final MonsterStats monsterStats;

    /**
     * How much experience is needed to advance to the next level
     */
    public final int nextLevelExperience;

    /**
     * The Element restrictions
     */
    public final Element[] restrictions;

    /**
     * Sell price
     */
    public final int sellPrice;

    /**
     * The type of the skill
     */
    public final String type;

    /**
     * The UUID of this skill
     */
    public final String uuid;

    /**
     * Builds every field from one skill map. The same map is also passed to ActiveAbility and
     * MonsterStats, so it must carry their keys as well.
     */
    public MonsterSkill(final ObjectMap<String, Object> obj) {
        // codename holds the "active_ability" key, which is not the "ability" field that
        // ActiveAbility reads.
        codename = obj.i("active_ability");
        currentLevelExperience = obj.e("xp_current");
        experience = obj.e("xp");
        fuseCost = obj.e("fuse_cost");
        id = obj.i("id");
        learnCost = obj.e("learn_cost");
        learnCurrency = Currency.CurrencyType.fromId(obj.i("learn_currency"));
        maxLevel = obj.e("max_level");
        name = obj.i("name");
        active = new ActiveAbility(obj);
        monsterStats = new MonsterStats(obj);
        nextLevelExperience = obj.e("xp_next");
        // "restrictions" is read without checking that it exists, unlike the optional element
        // lists in ActiveAbility.
        restrictions = ElementLookup.elementsFromIds(obj.m("restrictions").d());
        sellPrice = obj.e("sell_price");
        type = obj.i("type");
        // uuid comes from "inventory_id", not from "id".
        uuid = obj.i("inventory_id");
    }
}
