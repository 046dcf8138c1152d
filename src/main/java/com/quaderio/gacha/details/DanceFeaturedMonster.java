/*
 * Featured monster variant that reads extra dance values from the same protected map as its
 * parent.
 */
package com.quaderio.gacha.details;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.CollectionUtils;
import com.quaderio.dance.app.Affinity;

public class DanceFeaturedMonster extends FeaturedMonster {
    /**
     * Hides FeaturedMonster.fromMaps and builds DanceFeaturedMonster instances, but returns them
     * typed as the base class, so reaching the dance getters needs a cast.
     */
    public static Array<FeaturedMonster> fromMaps(Array<ObjectMap<String, Object>> maps) {
        return CollectionUtils.transform(maps, (CollectionUtils.Mapper<ObjectMap<String, Object>, FeaturedMonster>) DanceFeaturedMonster::new);
    }

    public DanceFeaturedMonster(ObjectMap<String, Object> map) {
        super(map);
    }

    public int getGachaForAffinity(Affinity affinity) {
        // The key is gacha_ followed by affinity.id, so each affinity reads its own entry.
        return map.e("gacha_" + affinity.id);
    }

    public int getMaxLevel() {
        return map.e("max_level");
    }

    public int getGachaStamina() {
        return map.e("gacha_stamina");
    }
}
