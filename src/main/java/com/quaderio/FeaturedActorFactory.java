package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.gacha.details.FeaturedMonster;
import com.quaderio.gacha.ui.GachaStamp;

/**
 * Builds the featured monsters view of a gacha: the gacha's stamps above one row a featured
 * monster, each shown as its gacha image.
 */
public class FeaturedActorFactory {
    public static Actor create(Array<FeaturedMonster> monsters, Array<GachaStamp.StampData> stamps) {
        final LayoutTable table = new LayoutTable();
        final LayoutTable stampTable = new LayoutTable();
        for (GachaStamp.StampData stamp : stamps) {
            stampTable.add(new GachaStamp(stamp));
        }
        table.add(stampTable).row();
        // The featured monsters arrive with the gacha's data and may not be loaded yet
        if (monsters != null) {
            for (FeaturedMonster monster : monsters) {
                table.add(new RemoteImage(monster.getGachaUrl())).fill().expand().row();
            }
        }
        return table;
    }
}
