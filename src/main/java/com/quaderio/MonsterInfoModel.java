/*
 * Popup content that shows only a title and a wrapped description for an ability. Each constructor
 * copies the name and description out of either an active ability or passive ability stats.
 * buildMain lays the two out, and the preview and both side panels return null, so nothing else is
 * shown.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.game.battler.PassiveAbilityStats;
import com.quaderio.player.inventory.ActiveAbility;

/**
 * Popup content giving the name and description of a monster's active or passive ability; written
 * from RewardWidgets, which opens it when an ability row is tapped.
 */
public class MonsterInfoModel extends PopupBase.ContentPopupBase {
    private final String title;
    private final String description;

    public MonsterInfoModel(final ActiveAbility ability) {
        this.title = ability.name;
        this.description = ability.description;
    }

    public MonsterInfoModel(final PassiveAbilityStats stats) {
        this.title = stats.name;
        this.description = stats.description;
    }

    @Override
    public Actor buildMain(final Skin skin) {
        final LayoutTable table = new LayoutTable();
        // A null name or description becomes empty text before it reaches the label; the 36-point
        // title sits 12 pixels above the body.
        table.add(new Label(title == null ? "" : title, UiStyles.simpleLabelStyle(36, UiStyles.white))).padBottom(12).row();
        final Label body = new Label(description == null ? "" : description, UiStyles.simpleLabelStyle(32, UiStyles.white));
        // Wrapping needs a width, which the expandX and fillX cell gives the body so that long
        // text breaks across lines.
        body.setWrap(true);
        table.add(body).expandX().fillX();
        return table;
    }

    @Override
    public Actor buildPreview(final Skin skin) {
        return null;
    }

    @Override
    public Actor buildLeftPanel(final Skin skin) {
        return null;
    }

    @Override
    public Actor buildRightPanel(final Skin skin) {
        return null;
    }
}
