/*
 * Shows a monster's abilities inside one nested table: the active ability card from MonsterViews,
 * or a centred, fitted Strings.cou label when there is no active ability, followed by the passive
 * card only when getPassive returns one.
 */
package com.quaderio;

import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.game.battler.PassiveAbilityStats;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.ActiveAbility;
import com.quaderio.player.inventory.PlayerMonster;

final class MonsterAbilitiesWidget extends LayoutTable {
    final PlayerMonster PlayerMonster;

    MonsterAbilitiesWidget(final PlayerMonster PlayerMonster) {
        this.PlayerMonster = PlayerMonster;
        final Skin skin = UiAssets.getSkin();
        final PassiveAbilityStats passive = PlayerMonster.getPassive();
        e(new LayoutTable() {
            // This field initializer sits above the initializer block, so it is assigned before
            // the block reads it.
            final ActiveAbility activeAbility = PlayerMonster.getActive();

            {
                if (activeAbility != null) {
                    e(MonsterViews.abilityCard(activeAbility)).c().f();
                } else {
                    final Label notAvailable = new Label(Strings.cou, SkinAssets.LabelStyles.mediumBoldGrayLabel);
                    notAvailable.setAlign(TextAlign.CENTER);
                    notAvailable.setFitting(NewFontRenderer.Fitting.FIT);
                    e(new LayoutTable() {
                        {
                            e(notAvailable).B(250).n(10).o(40);
                        }
                    }).c().f();
                }
                // A missing passive leaves no placeholder, unlike a missing active ability.
                if (passive != null) {
                    e(MonsterViews.passiveCard(passive, PlayerMonster, skin)).c().f();
                }
            }
        }).d().g().r(5).h(580);
        aG();

    }
}
