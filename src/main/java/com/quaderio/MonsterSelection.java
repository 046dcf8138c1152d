package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.interactions.events.Donatable;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;

import java.util.Comparator;

/**
 * Provides common helper functions for selection and donation of a list of
 * monsters.
 */
public class MonsterSelection {

    /**
     * Returns the number of {@code T} matching the {@link Predicate} in the
     * given {@link Array}.
     */
    @Deprecated
    public static <T> int countMatching(Array<T> array, Predicate<T> predicate) {
        return CollectionUtils.count(array, predicate);
    }

    /**
     * Returns all complete monsters other than {@code base}.
     */
    public static Array<Monster> getCompleteMonstersExcept(Monster base) {
        Array<Monster> monsters = new Array<>();
        for (Monster monster : GameContext.getManager(MonsterCollectionManager.class).getCollection().getMonsters()) {
            if (!monster.equals(base) && monster.getState() == Monster.State.COMPLETE) {
                monsters.a(monster);
            }
        }
        return monsters;
    }

    /**
     * Returns a filtered list of all {@link Monster}s with Id {@code id}.
     */
    public static Array<Monster> filterBySpecies(String id, Array<Monster> monsters) {
        return filterMonsters(monsters, speciesPredicate(id));
    }

    /**
     * Returns a filtered list of all {@link Monster}s that match the given
     * {@link Predicate}.
     */
    public static Array<Monster> filterMonsters(Array<Monster> monsters, Predicate<Monster> filter) {
        return CollectionUtils.toArray(iterateFiltered(monsters, filter));
    }

    /**
     * Returns the {@link RankInfo} object for a given monster.
     */
    public static RankInfo getRankInfo(PlayerMonster pm) {
        return GameContext.getManager(BattlerRegistry.class).getBattler(pm.getId()).getStats();
    }

    /**
     * Returns true if more than one monster in {@code monsters} is a reward
     * event monster
     */
    public static boolean hasMultipleReady(Array<Monster> monsters) {
        int ready = 0;
        for (Monster monster : monsters) {
            if (monster.getPlayerMonster().isRewardEvent()) {
                ready++;
            }
        }
        return ready > 1;
    }

    /**
     * Returns Array of uuid of given monsters
     */
    public static Array<String> getUuids(Array<PlayerMonster> pm2) {

        return CollectionUtils.map(pm2, (CollectionUtils.Mapper<PlayerMonster, String>) monster -> monster.uuid);

    }

    /**
     * Returns {@code true} if no matching {@code InventoryItem} has less than
     * the goal of its {@code Donatable} and there are at least as many matches
     * as donatables.
     */
    public static <T extends Donatable> boolean hasEnoughDonatables(Array<T> items, Array<InventoryItem> inventory) {
        // hasEnough stays false when the labelled block is left early, so one short donatable
        // makes the whole result false.
        boolean hasEnough = false;
        int count = 0;
        enoughMonsters:
        {
            // Each donatable counts once per matching inventory entry, so duplicate inventory ids
            // can push count past items.size.
            for (T donatable : items) {
                for (InventoryItem inv : inventory) {
                    if (donatable.getId().equals(inv.getId())) {
                        if (donatable.getGoal() > inv.getAmount()) {
                            break enoughMonsters;
                        }
                        count++;
                    }
                }
            }
            // An empty items array gives count 0 >= 0, so the result is true.
            hasEnough = count >= items.size;
        }

        return hasEnough;
    }

    /**
     * Returns an {@link Iterable} of {@link Monster}s matching the given
     * {@link Predicate}.
     */
    public static Iterable<Monster> iterateFiltered(Array<Monster> monsters, Predicate<Monster> filter) {
        return new Predicate.FilteredIterable<Monster>(monsters, filter);
    }

    /**
     * Returns a Comparator of {@link Monster} ordering by level, then by
     * stars, lowest first.
     */
    public static Comparator<Monster> getMonsterComparator() {
        final Comparator<Monster> comparator = (monster1, monster2)-> {

            // Ties on both level and stars return 0; a sort with this comparator keeps equal
            // monsters in their input order only if the sort is stable.
            if (monster1.getLevel() < monster2.getLevel()) {
                return -1;
            } else if (monster1.getLevel() == monster2.getLevel()) {
                if (monster1.getPlayerMonster().getStars() < monster2.getPlayerMonster().getStars()) {
                    return -1;
                } else if (monster1.getPlayerMonster().getStars() == monster2.getPlayerMonster().getStars()) {
                    return 0;
                }
            }
            // Reached when monster1 has the higher level, or the same level and more stars.
            return 1;
        };
        return comparator;
    }

    /**
     * Returns {@code Predicate<Monster>} tests whether
     * {@link PlayerMonster#getId()} matches the given {@code String id}.
     */
    public static Predicate<Monster> speciesPredicate(final String id) {
        return monster-> monster.getPlayerMonster().getId().equals(id);
    }

    /**
     * Returns a List of possible donations based on the List of {@link Monster}
     * s available and a List of {@code Donatable} needed.
     */
    public static <T extends Donatable> Array<Monster> selectDonationsFrom(final Array<Monster> availableMonsters, final Array<T> donatables, int donationPoints) {
        final Array<Monster> result = new Array<>();
        for (T donatable : donatables) {
            final Array<Monster> filtered = filterBySpecies(donatable.getId(), availableMonsters);
            // Sorting lowest level and stars first means the weakest matching monsters are taken
            // for donation.
            filtered.a(getMonsterComparator());
            // With points, the count is how many whole donations fit, e.g. 25 points at 10 per
            // monster gives 2; a donatable with zero points would divide by zero here.
            int maxCount = donationPoints > 0 ? donationPoints / donatable.getPoints() : donatable.getGoal();
            // Without points and goal, every matching monster is taken.
            if (donationPoints == 0 && donatable.getGoal() == 0) {
                maxCount = Integer.MAX_VALUE;
            }
            // Every donatable adds its own matches, so a monster matching two donatable ids can
            // appear twice in the result.
            result.a(CollectionUtils.slice(filtered, 0, maxCount));
        }
        return result;
    }

    /**
     * Returns a list of all {@link Monster}'s that can donate to each
     * {@code Donatable} in a given Array.
     */
    public static <T extends Donatable> Array<Monster> selectAllMonstersToDonate(final Array<T> donatables) {
        // Zero donation points makes selection fall back to each donatable's goal.
        return selectMonstersToDonate(donatables, 0);
    }

    /**
     * Returns the monsters selected from the player's whole collection for
     * donation to the given array of {@code Donatable}'s.
     */
    public static <T extends Donatable> Array<Monster> selectMonstersToDonate(final Array<T> donatables, int donationPoints) {
        return selectDonationsFrom(CollectionUtils.toArray(GameContext.getManager(MonsterCollectionManager.class).getCollection().getMonsters()), donatables, donationPoints);
    }

    /**
     * Given an array of donatables and an Array of donating monsters, this
     * checks if the donation is valid.
     *
     * @return true if the donation is valid, else false
     */
    public static <T extends Donatable> boolean canDonate(final Array<T> donatables, Array<Monster> donatingList) {
        boolean hasFewerMonsters = true;
        boolean allSilos = true;
        int missingCount = 0;
        int totalCount = 0;
        for (T donatable : donatables) {
            final int count = countMatching(donatingList, speciesPredicate(donatable.getId()));
            // A donatable with neither goal nor points is treated as a silo; only when all of them
            // are silos does allSilos stay true.
            if (donatable.getGoal() > 0 || donatable.getPoints() > 0) {
                allSilos = false;
            }
            if (donatable.getGoal() > 0) {
                // Any goal that the donating list cannot fully meet rejects the whole donation at
                // once.
                if (count == 0 || donatable.getGoal() > count) {
                    return false; // Not enough monsters for the goal
                }
            }
            if (count > 0) {
                // Points-only donatables that receive monsters are counted apart, and any one of
                // them makes the donation valid.
                if (donatable.getGoal() == 0 && donatable.getPoints() > 0) {
                    missingCount++;
                } else {
                    totalCount++;
                }
            }
        }

        hasFewerMonsters = allSilos || totalCount >= donatables.size;
        // Valid when no donatable has a goal or points, when every donatable
        // is covered, or when at least one points-only donatable gets monsters.
        return hasFewerMonsters || missingCount > 0;
    }

    /**
     * Returns the monster's cost multiplied by the size of the given list.
     */
    public static int getMonsterCost(PlayerMonster entry, Array<?> donatingList) {
        // A list of 3 monsters at cost 40 gives 120; an empty list gives 0.
        return entry.getFuseCost() * donatingList.size;
    }
}
