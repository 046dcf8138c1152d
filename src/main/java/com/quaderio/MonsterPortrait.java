/*
 * A vector-image widget for a monster portrait. Its size is scaled by the monster's rarity
 * multiplier, and it falls back to the default skeleton's vector when the monster has no UI vector
 * file.
 */
package com.quaderio;

import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.vw.config.CharacterSkeletons;

public class MonsterPortrait extends SvgWidget {
    private final boolean interactive;

    public static String getMonsterVecPath(String monsterId) {
        if (monsterId == null) {
            throw new NullPointerException("Monster ID must not be null");
        }

        // For example, if "monsters/ui/abc.vec" does not exist, the id is swapped for the
        // configured default id and that id's path is returned.
        if (!App.getResources().exists("monsters/ui/" + monsterId + ".vec")) {
            // Fall back to the default skeleton when the monster has no UI vector
            CharacterSkeletons skeletonConfig = AppUtils.getConfig(CharacterSkeletons.class);
            monsterId = skeletonConfig.getDefaultId();
        }

        return "monsters/ui/" + monsterId + ".vec";
    }

    public MonsterPortrait(String skeletonId, int w, int h) {
        this(skeletonId, w, h, true);
    }

    /**
     * An unknown id is logged and yields 1.0, which leaves the requested size unchanged.
     */
    private static float getMonsterScale(String id) {
        BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(id);
        if (battler != null) {
            return battler.getRarity().getMultiplier();
        } else {
            Log.logErrorArgs("Cannot find hack or type, monsterId=%s", id);
            return 1.0f;
        }
    }

    public MonsterPortrait(String skeletonId, int w, int h, boolean interactive) {
        // The scale is looked up by the original id, even when the path fell back to the default.
        // For example, w = 100 with a multiplier of 1.5 gives 150, and the int cast truncates any
        // fraction.
        super(getMonsterVecPath(skeletonId), (int) (w * getMonsterScale(skeletonId)), (int) (h * getMonsterScale(skeletonId)));
        this.interactive = interactive;
    }
}
