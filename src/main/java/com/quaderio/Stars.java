/*
 * Reads the "stars" part of a song into two read-only integer lists, one of combo values and one
 * of score values, each kept in the order given.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Stars implements StarRequirements {
    private List<Integer> combos;
    private List<Integer> scores;

    public static StarRequirements load(GdxMap<String, Object> song) {
        Stars stars = new Stars();
        stars.combos = new ArrayList<>();
        // Each number is cut to an int by `intValue`, so a value such as 12.9 becomes 12.
        for (Number combo : (Iterable<Number>) (Iterable) song.g("stars").b("combo")) {
            stars.combos.add(combo.intValue());
        }
        // The mutable list is replaced by a read-only view, so callers of `getCombos` cannot
        // change it.
        stars.combos = Collections.unmodifiableList(stars.combos);

        stars.scores = new ArrayList<>();
        for (Number score : (Iterable<Number>) (Iterable) song.g("stars").b("score")) {
            stars.scores.add(score.intValue());
        }
        stars.scores = Collections.unmodifiableList(stars.scores);
        return stars;
    }

    @Override
    public List<Integer> getCombos() {
        return combos;
    }

    @Override
    public List<Integer> getScores() {
        return scores;
    }
}
