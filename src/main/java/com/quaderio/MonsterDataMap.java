/*
 * Fills a key-value map with a player monster's identity, level, experience, timing, prices,
 * stats, evolution and related values, and reads values back by name. withPlayerMonster delegates
 * to populate, so a subclass that overrides populate changes both entry points.
 */
package com.quaderio;

import com.quaderio.currency.Currency;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.items.Price;

@Deprecated
public class MonsterDataMap extends PlayerMonsterParams {
    @Override
    public PlayerMonsterParams withPlayerMonster(PlayerMonster playerMonster) {
        return populate(playerMonster);
    }

    public MonsterDataMap populate(PlayerMonster playerMonster) {
        // Calls the parent's withPlayerMonster, not this class's, because this class's version
        // calls populate and would recurse.
        super.withPlayerMonster(playerMonster);
        put("id", playerMonster.getId());
        put("name", playerMonster.getName());
        put("level", playerMonster.getLevel());
        put("max_level", playerMonster.getMaxLevel());
        put("required_xp", playerMonster.getNextLevelExperience());
        put("level_xp", playerMonster.getCurrentLevelExperience());
        put("xp", playerMonster.getExperience());
        put("uuid", playerMonster.uuid);
        put("updated_at", playerMonster.getLastUpdated());
        put("ready", playerMonster.getCompletionTime());
        // Sell and fuse prices are in FREE currency, the hurry cost in PREMIUM.
        put("sell_price", new Price(Currency.CurrencyType.FREE, playerMonster.getSellPrice()));
        put("fuse_cost", new Price(Currency.CurrencyType.FREE, playerMonster.getFuseCost()));
        put("hurry_cost", new Price(Currency.CurrencyType.PREMIUM, playerMonster.getHurryCost()));
        put("pr", playerMonster.getStats().getPowerRating());
        put("map", playerMonster.getStats().getMap());
        put("player_monster", playerMonster);
        put("evolution", playerMonster.getEvolution() != null ? playerMonster.getEvolution().getRawData() : null);
        put("salvage", playerMonster.getSalvage());
        put("zodiac", playerMonster.getZodiac());
        put("quality_up_cost", playerMonster.getQualityUpCost());

        // Runs after every put above, so applyParams sees the complete set of entries.
        playerMonster.applyParams(this);
        return this;
    }

    public Object b(String name) {
        return get(name);
    }

    /** A numeric stat as an int; 0 when the stat is missing. */
    public int getStat(String name) {
        final Object value = get(name);
        // Any value that is not a Number, including a missing one, gives 0; fractional values are
        // truncated, so 7.9 gives 7.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public Object getStatOrDefault(String name, String fallback) {
        return getOrDefault(name, (Object) fallback);
    }
}
