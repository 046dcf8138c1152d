/*
 * Builds one row showing how a single element's affinity changes across a monster list change. It
 * sums the affinity before and after through MonsterCollectionUtils, draws an AffinityBar of that
 * change, and puts the signed difference in a corner label.
 */
package com.quaderio;

import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.manager.MonsterCollectionUtils;

public class MonsterAffinityRow extends LayoutTable {
    private final Element affinityKey;
    private final ListDiff<Monster> monsters;

    public MonsterAffinityRow(Element affinityKey, ListDiff<Monster> monsterListDiff) {
        this.affinityKey = Preconditions.checkNotNull(affinityKey);
        this.monsters = Preconditions.checkNotNull(monsterListDiff);

        int affinityBefore = MonsterCollectionUtils.affinityBefore(affinityKey, monsterListDiff);
        int affinityAfter = MonsterCollectionUtils.affinityAfter(affinityKey, monsterListDiff);
        int affinityDiff = affinityAfter - affinityBefore;

        p(8);

        Affinity affinity = Affinity.resolve(affinityKey);
        String affinityName = affinity.getTooltip().toUpperCase() + " " + DisplayFormatter.formatNumber(affinityAfter);
        // The bar's scale for a rise is the element's total from totalAffinity, not the after
        // value.
        int max = MonsterCollectionUtils.totalAffinity(affinity);

        AffinityBar builder = new AffinityBar().setAffinity(affinity).setLabel(affinityName).setColor(UiStyles.steel);
        // For a rise or no change, the bar runs from before toward after on the full scale: 120
        // before and 150 after gives progress 120 of max and an upward change reaching 150. For a
        // fall, the old value becomes the scale: 150 to 120 shows 120 of 150 and a downward change
        // reaching 150.
        if (affinityDiff >= 0) {
            builder.setProgress(affinityBefore, max).setChange(true, affinityBefore + affinityDiff);
        } else {
            builder.setProgress(affinityAfter, affinityBefore).setChange(false, affinityAfter + Math.abs(affinityDiff));
        }

        // The corner label below adds a plus sign only for a positive difference and uses coral
        // only for a negative one, so an unchanged affinity shows 0 in white.
        e(builder.build()).d().g();

        // Display the amount of mastery added or removed in the corner.
        e(new Label(affinityDiff > 0 ? "+" + DisplayFormatter.formatNumber(affinityDiff) : DisplayFormatter.formatNumber(affinityDiff), UiStyles.labelStyleAlt(29, affinityDiff < 0 ? UiStyles.coral : UiStyles.white), NewFontRenderer.Fitting.FIT)).B(50).t().n(8).r(2);
    }

    public static void preload(AssetBundle bundle) {
        AffinityBar.preload(bundle);
    }
}
