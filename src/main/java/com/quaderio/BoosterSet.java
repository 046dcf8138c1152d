/*
 * Holds a match's boosters in an array of its own.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;

/**
 * The boosters of one match.
 */
public class BoosterSet {
    private final Array<Boosters.Booster> boosters = new Array<>();

    public BoosterSet() {
    }

    /**
     * The boosters are added one by one into this set's array, so later changes to the iterable do
     * not affect the set.
     */
    public BoosterSet(Iterable<Boosters.Booster> boosters) {
        for (Boosters.Booster booster : boosters) {
            this.boosters.add(booster);
        }
    }

    public Array<Boosters.Booster> getBoosters() {
        return boosters;
    }
}
