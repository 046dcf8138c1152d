/*
 * Read-only view of a featured monster's stats held in a string-keyed map, with one getter per
 * key. The constructor passes the given map to a on the map field the object creates itself, and
 * subclasses read further keys from that protected field. fromMaps turns a list of raw maps into
 * instances.
 */
package com.quaderio.gacha.details;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.CollectionUtils;

import java.io.Serializable;

public class FeaturedMonster implements Serializable {

    protected ObjectMap<String, Object> map = new ObjectMap<>();

    /**
     * Builds one FeaturedMonster per map through CollectionUtils.transform, and the Mapper cast
     * fixes the target type of the constructor reference.
     */
    public static Array<FeaturedMonster> fromMaps(Array<ObjectMap<String, Object>> maps) {
        return CollectionUtils.transform(maps, (CollectionUtils.Mapper<ObjectMap<String, Object>, FeaturedMonster>) FeaturedMonster::new);
    }

    public FeaturedMonster(ObjectMap<String, Object> map) {
        this.map.a(map);
    }

    public int getGachaAttack() {
        return map.e("gacha_attack");
    }

    public int getEventBuff() {
        return map.e("event_buff");
    }

    public String getGachaUrl() {
        return map.i("gacha_url");
    }

    public int getGachaHealth() {
        return map.e("gacha_health");
    }

    public String getId() {
        return map.i("id");
    }

    public String getMessage() {
        return map.i("message");
    }

    public int getPowerRating() {
        // Power rating prefers the pr key and falls back to gacha_pr only when a("pr") is false.
        if (map.a("pr")) {
            return map.e("pr");
        } else {
            return map.e("gacha_pr");
        }
    }

    public int getGachaRecovery() {
        return map.e("gacha_recovery");
    }
}
