package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;

/**
 * Popup content listing drop odds (a gacha's or a chest's "odds_popup_data"): one row per entry,
 * its name beside its odds, in the order of the map.
 */
public class OddsPopupContent extends PopupBase {
    private final ObjectMap<String, Object> odds;

    public OddsPopupContent(ObjectMap<String, Object> odds) {
        this.odds = Preconditions.notNull(odds);
    }

    @Override
    public Actor buildPopupContent(Skin skin, ClickListener closeListener) {
        LayoutTable table = new LayoutTable();
        for (String name : odds.keys()) {
            table.add(new Label(name, SkinAssets.LabelStyles.smallBoldGrayLabel)).left().padRight(30f);
            table.add(new Label(String.valueOf(odds.b(name)), SkinAssets.LabelStyles.smallBoldGrayLabel)).right();
            table.row();
        }
        return table;
    }
}
