/*
 * Shows a warning screen listing the monsters that a pending collection change would remove, then
 * lets the player go ahead or cancel. The changelist maps each element to a list diff. initContent
 * collects every removed monster into a scrollable strip of cells, and below a wrapped message it
 * adds one MonsterAffinityRow per changed element, sorted by descending sort order. The confirm
 * button's label comes from the warning type. The confirm and cancel buttons dispatch their action
 * and then close. The back handler closes first and then dispatches cancelAction.
 */
package com.quaderio.player.inventory.monsters.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.Action;
import com.quaderio.Task;
import com.quaderio.App;
import com.quaderio.BattlerDefinition;
import com.quaderio.Preconditions;
import com.quaderio.Element;
import com.quaderio.LayoutTable;
import com.quaderio.ListDiff;
import com.quaderio.MonsterAffinityRow;
import com.quaderio.MonsterCell;
import com.quaderio.MonsterImages;
import com.quaderio.BattlerRegistry;
import com.quaderio.ScrollContainer;
import com.quaderio.SkinAssets;
import com.quaderio.UiStyles;
import com.quaderio.app.ui.Style;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.monsters.collection.changelist.MonsterCollectionChangelist;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.manager.MonsterCollectionUtils;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.util.WidgetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Anchor
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Reusable
@ScreenAnnotations.LayerBounds
public class MonsterRemovalWarningPopup extends StageScreen {
    private final MonsterCollectionUtils.WarningType warningType;
    private final MonsterCollectionChangelist changelist;
    private final Action cancelAction;
    private final Action confirmAction;

    public MonsterRemovalWarningPopup(MonsterCollectionUtils.WarningType warningType, MonsterCollectionChangelist changelist, Action cancelAction, Action confirmAction) {
        // warningType and changelist must be non-null because initContent reads both without
        // checks; the two actions are stored unchecked.
        this.warningType = Preconditions.notNull(warningType);
        this.changelist = Preconditions.notNull(changelist);
        this.cancelAction = cancelAction;
        this.confirmAction = confirmAction;
    }

    @Override
    public Task getBackHandler() {
        // The back handler closes before dispatching, which is the opposite order from closeWith
        // below.
        return () -> {
            close();
            Action.Dispatcher.run(cancelAction);
        };
    }

    @Override
    public void initContent() {
        contentTable.add(new LayoutTable() {{
            // The touchable panel catches taps on its own empty space, so they do not reach
            // anything behind the popup.
            setTouchable(Touchable.enabled);
            setBackground(SkinAssets.tint(SkinAssets.white, Style.BLACK));
            add(new Label(Strings.removalWarningTitle, UiStyles.labelStyleAlt(38, UiStyles.white))).e(80);
            WidgetUtils.addGradientDividerDefault(this);

            add(new LayoutTable() {{
                add(ScrollContainer.wrap(new LayoutTable() {{
                    // Every monster removed by any of the changes, shown once
                    Set<Monster> monsters = new HashSet<>();
                    // The HashSet merges a monster removed under several elements into one entry,
                    // as judged by Monster's equals and hashCode. Its iteration order is
                    // unspecified, so the order of the cells is not fixed.
                    for (ListDiff<Monster> v : changelist.getChangedTypes().values()) {
                        monsters.addAll(v.getRemoved());
                    }

                    for (Monster monster : monsters) {
                        // The battler definition is looked up by the monster's name and supplies
                        // the rarity images and the element used to pick the affinity icon.
                        BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(monster.getName());
                        MonsterImages stats = battler.getStats();
                        Affinity affinity = Affinity.resolve(battler.getElement());

                        MonsterCell cell = new MonsterCell();
                        // Cells are drawn at size 116, with the leader flag and the completed
                        // marker hidden.
                        cell.setSize(116)
                                .hideLeaderFlag()
                                .setMonster(monster)
                                .setRarity(stats)
                                .setAffinityIcon(affinity, true)
                                .hideCompleted();
                        add(cell.build()).n(13).o(13);
                    }
                }})).e(140);
            }}).r(19).n(8).o(8);
            row();

            add(new LayoutTable() {{
                Label header = new Label(Strings.removalWarningMessage, UiStyles.labelStyle(32, UiStyles.white), TextAlign.CENTER, NewFontRenderer.Fitting.WRAP);
                // The message is capped at three wrapped lines so it cannot push the rows below it
                // out of the fixed-size panel.
                header.setLineLimit(3);
                add(header).c().f().r(5);
            }}).d().g().c(Value.b(0.87f)).r(16);

            row();
            add(new LayoutTable() {{
                List<Element> elements = new ArrayList<>(changelist.getChangedTypes().keySet());
                // The comparator subtracts e1 from e2, which sorts by descending getSortOrder; for
                // example, orders 1, 3, 2 become 3, 2, 1.
                Collections.sort(elements, (e1, e2) -> e2.getSortOrder() - e1.getSortOrder());
                for (Element e : elements) {
                    // Each row gets its element and the matching diff looked up in the same
                    // changelist map.
                    add(new MonsterAffinityRow(e, changelist.getChangedTypes().get(e)))
                            .c().f().v();
                }
            }}).c().g().w().a(20, 45, 20, 41).v();

            add(new LayoutTable() {{
                // The confirm text depends on the warning type, so one popup serves every kind of
                // removal warning.
                Button confirmButton = new TextButton(warningType.getButtonText(), Style.Buttons.createGrayButton(false));
                confirmButton.a((Actor.a) () -> closeWith(confirmAction));

                Button cancelButton = new TextButton(Strings.cancel, Style.Buttons.createGrayButton(false));
                cancelButton.a((Actor.a) () -> closeWith(cancelAction));

                stack(new Actor[]{new LayoutTable() {{
                                      defaults().d().y().g();
                                      add(confirmButton);
                                      add(cancelButton);
                                  }},
                          new LayoutTable() {{
                              WidgetUtils.addInvertedDivider(this).B(2);
                          }}}).d().g();
            }}).d().g();
        }}).b(494, 754);
    }

    private void closeWith(Action action) {
        // The action is dispatched before the screen closes, so it runs while this popup is still
        // open.
        Action.Dispatcher.run(action);
        close();
    }
}
