/*
 * Holds one active ability built from a map, keeping that source map so copyMap and toString can
 * reproduce it. abilityKey derives a lookup key from the ability code and element, and ordering is
 * by name.
 */
package com.quaderio.player.inventory;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.Element;
import com.quaderio.ElementLookup;
import com.quaderio.DisplayFormatter;

import java.io.Serializable;

public class ActiveAbility implements Serializable, Comparable {

    public String id, name, ability, description;
    public Element element;

    public int cooldown;

    // The initial delay before the first use
    public float initialCooldown;

    public int duration;

    // How powerful it is
    public float effect;

    // The targets affected
    public String target;

    public Element[] effectElements;

    public Element[] targetElements;

    private final ObjectMap<String, Object> map;

    /**
     * Static list of eight ability codes shared by all instances.
     */
    public static final Array<String> RARE_ABILITIES = new Array<>(new String[]{"invincible", "stun", "mirror", "absorb", "kamikaze", "gem_swap", "poison", "leech"});

    public ActiveAbility(final ObjectMap<String, Object> obj) {
        id = obj.i("id");
        name = obj.i("name");
        ability = obj.i("ability");
        description = obj.i("description");
        duration = obj.e("duration");
        element = ElementLookup.elementFromId(obj.e("element"));
        cooldown = obj.e("cooldown");
        initialCooldown = obj.e("initial_cooldown");
        duration = obj.e("duration");
        effect = obj.d("effect");
        target = obj.i("target");

        // Both element arrays are optional: when the guard call is false the field stays null, so
        // readers must handle null.
        if (obj.a("effect_elements")) {
            effectElements = ElementLookup.elementsFromIds(obj.m("effect_elements").d());
        }

        if (obj.a("target_elements")) {
            targetElements = ElementLookup.elementsFromIds(obj.m("target_elements").d());
        }

        // For copyMap
        map = obj;
    }

    private ActiveAbility() {
        this.map = null;
    }

    public String abilityKey() {
        // Joins the ability code and the normalized element short name, e.g. "heal_2" and "n" give
        // "heal_2_n".
        final String codename = ability + "_" + DisplayFormatter.normalize(element.getShortName());
        // Except for "debuff_2", every "_2" is stripped, so "heal_2_n" becomes "heal_n"; an
        // element part containing "_2" loses it too.
        return ability.equals("debuff_2") ? codename : codename.replace("_2", "");
    }

    /**
     * Compare abilities by name.
     *
     * @param o Right hand side operand
     * @return Returns 0 if equal, a negative value if less, a positive value if greater
     */
    @Override
    public int compareTo(final Object o) {
        // Anything that is not an ActiveAbility fails the cast with ClassCastException.
        return compareByName((ActiveAbility) o);
    }

    public int compareByName(ActiveAbility other) {
        // Case-sensitive String order; a null name on either side throws NullPointerException.
        return name.compareTo(other.name);
    }

    public ObjectMap<String, Object> copyMap() {
        // Always a fresh ObjectMap, never the stored one, so callers get their own object.
        ObjectMap<String, Object> ret = new ObjectMap<>();
        ret.a(map);
        return ret;
    }

    @Override
    public String toString() {
        return copyMap().toString();
    }
}
