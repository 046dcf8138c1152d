/*
 * Builds a vertical list with one row per monster. Each row has a check box and a body showing
 * portrait, level, name and max affinity, plus a second actor that shows the state name for
 * monsters that are not complete. Callbacks registered on each box and body forward to
 * listeners.onMonsterChecked and onMonsterClicked. The checkBoxes map lets onSelectionChanged and
 * onActiveChanged update existing boxes without rebuilding rows, so it has content only after
 * showTeam has run.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.quaderio.debug.Log;
import com.quaderio.font.Label;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists monsters, each with a check box
 */
public class ListTeamSelector extends AbstractTeamSelector {
    private LayoutTable root;
    /**
     * Keyed by monster. It is cleared at the start of showTeam and refilled there, so only boxes
     * of the most recently shown rows are updated.
     */
    Map<Monster, CheckBox> checkBoxes = new HashMap<>();

    public ListTeamSelector() {
        root = new LayoutTable();
        root.am().d().f().z();
    }

    @Override
    public Actor getView() {
        return root;
    }

    @Override
    public void showTeam(List<Monster> monsters, Element element) {
        root.a();
        checkBoxes.clear();
        boolean stripe = false;
        for (final Monster monster : monsters) {
            // The id is captured once per row and used for the portrait on every rebuild.
            final String uuid = monster.getPlayerMonster().getId();
            // Toggled before the test, so rows one, three, five and so on get the background and
            // the others do not.
            stripe = !stripe;
            if (stripe) {
                // Add a subtle background
                root.a(SkinAssets.withPadding(SkinAssets.white, 1, 1, 1, .1f));
            }
            root.e(new LayoutTable() {
            }).c().f().l(8);

            root.a(new Actor[]{new LayoutTable() {
                {
                    CheckBox.CheckBoxStyle cbs = new CheckBox.CheckBoxStyle(SkinAssets.CheckBoxStyles.mediumGrayStyle);
                    cbs.checkboxOff = SkinAssets.checkSmallUnselected;
                    cbs.checkboxOn = SkinAssets.checkSmallSelected;
                    cbs.font = UiStyles.sizedFont(24);
                    cbs.fontColor = UiStyles.white;
                    final CheckBox cb = new CheckBox("", cbs);
                    // Registered so that later selection or activity changes can reach this box.
                    checkBoxes.put(monster, cb);
                    cb.a(() -> {
                        ListTeamSelector.this.listeners.onMonsterChecked(monster, cb.b_());
                    });
                    // The box is given the current isActive and isSelected values at creation.
                    // Later changes reach it only through onActiveChanged and onSelectionChanged,
                    // which make the same calls.
                    cb.a(isActive());
                    cb.e(isSelected(monster));

                    e(cb);
                    // Body of the row.
                    e(new Button() {
                        // Both callbacks rebuild the whole row body from the monster's current
                        // data.
                        private MonsterListener listener = new MonsterListener() {
                            @Override
                            public void onMonsterUpdated(Monster monster) {
                                rebuild();
                                Log.logError("THIS IS WHERE YOU SHOULD UPDATE THE TABLE");
                            }

                            @Override
                            public void onMonsterChanged(Monster monster) {
                                rebuild();
                            }
                        };

                        {
                            // The instance initializer builds the contents once at construction,
                            // while the monster listener is attached only in T.
                            rebuild();
                        }

                        @Override
                        protected void T() {
                            super.T();
                            monster.addListener(listener);
                        }

                        @Override
                        protected void U() {
                            super.U();
                            monster.removeListener(listener);
                        }

                        protected final void rebuild() {
                            a();
                            e(new MonsterPortrait(uuid, 64, 64));
                            // The level is prefixed with L; for example, level 12 shows as L12.
                            e(new Label("L" + monster.getPlayerMonster().getLevel(), UiStyles.simpleLabelStyle(24, UiStyles.gold)));
                            e(new Label(monster.getPlayerMonster().getName(), UiStyles.simpleLabelStyle(24, UiStyles.white))).c();
                            e(new Label(String.valueOf(monster.getMaxAffinity()), UiStyles.labelStyle(24, UiStyles.red)));
                            a(() -> {
                                ListTeamSelector.this.listeners.onMonsterClicked(monster);
                            });
                        }
                    }).c().f().l(8);
                }
            }, new LayoutTable() {
                {
                    // Only monsters whose state is not COMPLETE, such as INCOMPLETE, get the extra
                    // background and the state name label.
                    if (monster.getState() != Monster.State.COMPLETE) {
                        a(SkinAssets.withPadding(SkinAssets.white, 0, 0, 0, .8f));
                        e(new Label(monster.getState().name(), UiStyles.labelStyleAlt(32, UiStyles.white))).c().t();
                    }
                }
            }}).v();
        }
    }

    @Override
    protected void onSelectionChanged() {
        // Walks only the boxes of rows currently shown. Selected monsters missing from the list
        // are ignored.
        for (Map.Entry<Monster, CheckBox> entry : checkBoxes.entrySet()) {
            entry.getValue().e(isSelected(entry.getKey()));
        }
    }

    @Override
    protected void onActiveChanged(boolean active) {
        for (CheckBox cb : checkBoxes.values()) {
            cb.a(active);
        }
    }

    @Override
    public void reset() {
    }
}
