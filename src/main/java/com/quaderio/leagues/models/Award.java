/*
 * Award with an id, a base score and a bonus flag; getScore applies the bonus multiplier, while
 * equals, hashCode and toString use the raw fields.
 */
package com.quaderio.leagues.models;

import java.io.Serializable;

public class Award implements Serializable {
    public static final int BONUS_MULTIPLIER = 3;
    private String id;
    private int score;
    private boolean bonus;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Award award = (Award) o;

        // The id must be non-null here, or comparing two awards throws NullPointerException.
        return score == award.score && bonus == award.bonus && id.equals(award.id);
    }

    public String getId() {
        return id;
    }

    public int getScore() {
        // A base score of 50 with bonus set reports 150; without bonus it reports 50.
        return bonus ? score * BONUS_MULTIPLIER : score;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal awards hash alike; a null id throws here
        // as well.
        int result = id.hashCode();
        result = 31 * result + score;
        result = 31 * result + (bonus ? 1 : 0);
        return result;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public String toString() {
        return "Award{" +
                "id='" + id + '\'' +
                ", score=" + score +
                ", bonus=" + bonus +
                '}';
    }
}
