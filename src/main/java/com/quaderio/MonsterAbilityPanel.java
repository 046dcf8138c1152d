/*
 * Builds a panel that shows a monster's active ability and passive ability, each as a column with
 * a heading, a 75 by 75 icon and a wrapped text of bold name plus description. The two
 * constructors differ only in where the abilities and icons come from. The first looks up
 * abilities for a given level and builds icons from a vector path or a passive tile. The second
 * uses the monster's current abilities and builds icons with the shared icon factory. Both fill an
 * inner table through addEntry, active first, and then add that table to the panel.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.ui.widget.buttons.ManagementButtonFactory;

public class MonsterAbilityPanel extends LayoutTable {
    /**
     * This is static, so each new panel replaces the factory seen by every instance, and only the
     * second constructor reads it.
     */
    private static ManagementButtonFactory.IconFactory iconFactory;

    public MonsterAbilityPanel(final PlayerMonster monster, final Skin skin, final LabelStyle boldStyle, final int level, final LabelStyle font) {
        iconFactory = Preconditions.copy(App.getConfig().get("management.asset.config"));

        LayoutTable content = new LayoutTable();

        // regular abilities
        if (monster.getActiveAbility(level) != null) {
            // An entry is added only when the ability for this level is non-null. The icon's
            // vector path is built from the ability id under "actives/".
            addEntry(content, false, monster.getActiveAbility(level).name, monster.getActiveAbility(level).description,
                    new SvgWidget(AssetPaths.UiPaths.uiPath("actives/" + monster.getActiveAbility(level).id + ".vec"), 75, 75), boldStyle, font);
        }

        // passives
        if (monster.getPassiveAbility(level) != null) {
            addEntry(content, true, monster.getPassiveAbility(level).name, monster.getPassiveAbility(level).description,
                    MonsterViews.passiveIconTile(monster.getPassiveAbility(level)), boldStyle, font);
        }
        add(content);
    }

    public MonsterAbilityPanel(final PlayerMonster monster, final Skin skin, final LabelStyle boldStyle, final LabelStyle font) {
        iconFactory = Preconditions.copy(App.getConfig().get("management.asset.config"));

        LayoutTable content = new LayoutTable();

        // regular abilities
        if (monster.getActive() != null) {
            // The icon factory assigned just above must be in place before this call, since the
            // icon is built from it.
            Actor image = iconFactory.createAbilityIcon(monster.getActive());
            addEntry(content, false, monster.getActive().name, monster.getActive().description, image, boldStyle, font);
        }

        // passives
        if (monster.getPassive() != null) {
            Actor image = iconFactory.createPassiveIcon(monster.getPassive());
            addEntry(content, true, monster.getPassive().name, monster.getPassive().description, image, boldStyle, font);
        }
        add(content);
    }

    /**
     * The header uses regularFont, which both callers fill with their boldStyle argument. The body
     * label gets a copy of boldFont, which callers fill with their font argument.
     */
    private void addEntry(final LayoutTable content, final boolean isPassive, final String name, final String description, final Actor icon, final LabelStyle regularFont, final LabelStyle boldFont) {
        final float ABILITY_ENTRY_WIDTH = 195f;

        // Content never gets row() between entries, so the active and passive columns are added in
        // the same row, each built with ABILITY_ENTRY_WIDTH.
        content.add(new LayoutTable() {
            {
                // The heading is chosen by the isPassive flag, not by the ability itself.
                final Label header = new Label(isPassive ? Strings.passive : Strings.active, regularFont) {{
                    setAlign(TextAlign.CENTER);
                    setWrap(true);
                }};
                add(header).g().d().b();
                row();
                add(icon).B(75f).e(75f).b().r(6f).m(10f).g().d();
                row();
                // The name is wrapped in a smallBold font tag and followed by a colon. For
                // example, "Fireball" with "Deals damage" becomes
                // "<font=smallBold>Fireball:</font> Deals damage".
                add(new Label("<font=smallBold>" + name + ":</font> " + description, new LabelStyle(boldFont)) {{
                    setWrap(true);
                }}).g().d().b().n(20f);
                pack();
            }
        }).w().l(20f).B(ABILITY_ENTRY_WIDTH);
    }
}
