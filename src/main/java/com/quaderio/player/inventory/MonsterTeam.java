/*
 * A named team of monster ids with a copy operation that builds a new team from the same ids and
 * name.
 */
package com.quaderio.player.inventory;

import com.badlogic.gdx.utils.Array;
import com.quaderio.Copyable;

import java.io.Serializable;

public class MonsterTeam implements Copyable, Serializable {

    public static final int TEAM_NAME_MAX = 20;
    public static int TEAM_SIZE = 5;
    public String name = "Monster Team";
    public Array<String> monsters;
    public int powerRating;

    public MonsterTeam() {
        monsters = new Array<>(TEAM_SIZE);
    }

    public MonsterTeam(final Array<String> m, final String n) {
        // A null m yields an empty team; n is stored as given and replaces the default name.
        monsters = new Array<>(MonsterTeam.TEAM_SIZE);
        if (m != null) {
            for (String monsterId : m) {
                monsters.a(monsterId);
            }
        }
        name = n;
    }

    @Override
    public Object copy() {
        return copyTeam();
    }

    public MonsterTeam copyTeam() {
        // powerRating is not passed on, so the copy starts at 0.
        return new MonsterTeam(monsters, name);
    }
}
