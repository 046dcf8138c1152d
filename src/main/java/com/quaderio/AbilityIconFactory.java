/*
 * Builds image actors for active abilities and passive stats by looking up an icon path in the
 * generated asset path table and loading that path plus ".png" as a drawable through Fonts.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.game.battler.PassiveAbilityStats;
import com.quaderio.gen.GameAssetPaths;
import com.quaderio.player.inventory.ActiveAbility;
import com.quaderio.ui.widget.buttons.ManagementButtonFactory;

/**
 * Creates icons for abilities with their player matching icons
 **/
public class AbilityIconFactory extends ManagementButtonFactory.IconFactory {
    @Override
    public Actor createAbilityIcon(ActiveAbility ability) {
        return new Image(Fonts.loadDrawable(GameAssetPaths.actives.icons.get(ability.id) + ".png"));
    }

    @Override
    public Actor createPassiveIcon(PassiveAbilityStats stats) {
        // The passive's icon key is looked up in the same actives icon table that active abilities
        // use.
        return new Image(Fonts.loadDrawable(GameAssetPaths.actives.icons.get(stats.icon) + ".png"));
    }

    /**
     * Queues nothing in the bundle; each icon drawable is fetched through Fonts.loadDrawable when
     * its actor is created.
     */
    @Override
    public void loadResources(AssetBundle bundle) {
    }
}
