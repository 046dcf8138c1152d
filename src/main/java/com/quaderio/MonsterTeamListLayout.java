package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.app.ui.Style;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.ui.util.WidgetUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The team, monsters and items tabs of the monster list. The team tab shows each affinity's team,
 * the monsters tab a grid of the owned monsters of the chosen affinity, with sell, hurry and hatch
 * on the monsters checked in edit mode, and the items tab the item inventory.
 */
public class MonsterTeamListLayout extends BaseLayout implements MonsterTeamListView {
    Button close;
    Button edit;
    private Label countLabel;
    private final LayoutTable tabBar = new LayoutTable();
    private final LayoutTable affinityBar = new LayoutTable();
    private final LayoutTable page = new LayoutTable();
    private final LayoutTable teamPage = new LayoutTable();
    private final LayoutTable monsterPage = new LayoutTable();
    private final LayoutTable itemPage = new LayoutTable();
    private final LayoutTable actionBar = new LayoutTable();
    private final MonsterSelectGrid grid = new MonsterSelectGrid();
    /** The monsters checked in edit mode, in the order they were checked. */
    private final Set<Monster> checked = new LinkedHashSet<>();
    private Task.Consumer1<Monster> monsterCallback;
    private Task.Consumer1<Integer> countCallback;
    private int selectedSlot;

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        WidgetUtils.addTitleText(content, Strings.monsters, this.close = createDefaultCloseButton(), this.edit = WidgetUtils.createTextButton(Strings.edit, "mediumBoldGray"));
        WidgetUtils.addGradientDividerDefault(content);
        content.e(tabBar).c().w().g().v();
        content.e(page).c().f();

        monsterPage.e(affinityBar).c().w().g().v();
        monsterPage.e(grid.getView()).c().f().v();
        monsterPage.e(actionBar).c().w().g();
        grid.add(new MonsterSelectionListener() {
            @Override
            public void onMonsterClicked(Monster monster) {
                if (monsterCallback != null) {
                    monsterCallback.accept(monster);
                }
            }

            @Override
            public void onMonsterChecked(Monster monster, boolean v) {
                if (v) {
                    checked.add(monster);
                } else {
                    checked.remove(monster);
                }
            }
        });
        setSelectedSlot(selectedSlot);
    }

    /** Shows the page of the tab with the given index: 0 team, 1 monsters, 2 items; the badge count follows the tabs. */
    @Override
    public void setSelectedSlot(int selectedSlot) {
        this.selectedSlot = selectedSlot;
        tabBar.a();
        final String[] titles = {Strings.sortAffinity, Strings.monsters, Strings.inventory};
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            final Actor tab = WidgetUtils.createTab(titles[i], i == selectedSlot, false);
            tab.a(Touchable.enabled);
            tab.a((Actor.a) () -> setSelectedSlot(index));
            tabBar.e(tab).c().w().g();
        }
        if (countLabel != null) {
            tabBar.e(countLabel);
        }
        page.a();
        page.e(selectedSlot == 0 ? teamPage : selectedSlot == 1 ? monsterPage : itemPage).c().f();
    }

    @Override
    public void setSelection(ItemInventoryScreen itemInventoryScreen) {
        itemPage.a();
        itemInventoryScreen.show(itemPage);
    }

    /** One tab per affinity, and one for all of them (null); a tap hands the affinity on. */
    @Override
    public void selectAffinity(Affinity affinity, Task.Consumer1<Affinity> callback) {
        affinityBar.a();
        final List<Affinity> choices = new ArrayList<>();
        choices.add(null);
        for (final Affinity a : Affinity.getSortedValues()) {
            choices.add(a);
        }
        for (final Affinity choice : choices) {
            final Actor tab = WidgetUtils.createTab(choice == null ? Strings.monsters : choice.getTooltip(), choice == affinity, false);
            tab.a(Touchable.enabled);
            tab.a((Actor.a) () -> {
                selectAffinity(choice, callback);
                callback.accept(choice);
            });
            affinityBar.e(tab).c().w().g();
        }
    }

    /** Fills the grid with the party's monsters of the affinity (all when null). */
    @Override
    public void showTeamPlan(PartySelection party, Task onConfirm, Task onCancel, Affinity requestedAffinity) {
        final List<Monster> monsters = new ArrayList<>();
        final BattlerRegistry registry = App.getManager(BattlerRegistry.class);
        for (final Monster monster : party.getMonsters()) {
            if (requestedAffinity == null || Affinity.resolve(registry.getBattler(monster.getName()).getElement()) == requestedAffinity) {
                monsters.add(monster);
            }
        }
        checked.clear();
        grid.setMonsters(checked);
        grid.setConfirmAction(onConfirm);
        grid.setDeselectAllAction(onCancel);
        // Enabled before the grid counts its rows, which then hold every required slot.
        setLoading(false);
        grid.showTeam(monsters, null);
    }

    @Override
    public void applyTeamSlot(AffinityTeamListener callback, PartySelection team) {
        final AffinityTeamPanel panel = new AffinityTeamPanel(team);
        panel.add(callback);
        teamPage.a();
        teamPage.e(panel.onDone()).c().f();
    }

    @Override
    public void requestMonster(Task.Consumer1<Monster> callback) {
        this.monsterCallback = callback;
    }

    /**
     * The sell, hurry and hatch actions, each handed the monsters checked in edit mode.
     */
    @Override
    public void setMonsterGroups(Task.Consumer1<Collection<Monster>> allTeams, Task.Consumer1<Collection<Monster>> freeMonsters, Task.Consumer1<Collection<Monster>> learnt) {
        actionBar.a();
        addAction(Strings.sellAction, allTeams);
        addAction(Strings.hurryAction, freeMonsters);
        addAction(Strings.readyToHatch, learnt);
    }

    private void addAction(String title, final Task.Consumer1<Collection<Monster>> action) {
        final Actor button = WidgetUtils.createTab(title, false, true);
        button.a(Touchable.enabled);
        button.a((Actor.a) () -> action.accept(new ArrayList<>(checked)));
        actionBar.e(button).c().w().g();
    }

    /** While loading, the grid takes no touches. */
    @Override
    public void setLoading(boolean loading) {
        grid.setEnabled(!loading);
        page.a(loading ? Touchable.disabled : Touchable.enabled);
    }

    @Override
    public void setCount(int count) {
        if (countLabel == null) {
            countLabel = new Label("", Style.createBoldLabelStyle(28, Style.WHITE));
            tabBar.e(countLabel);
        }
        countLabel.setText(count > 0 ? Integer.toString(count) : "");
        if (countCallback != null) {
            countCallback.accept(count);
        }
    }

    @Override
    public void requestCount(Task.Consumer1<Integer> integerConsumer1) {
        this.countCallback = integerConsumer1;
    }

    /** Edit mode lets the grid's monsters be checked; leaving it clears the checks. */
    @Override
    public void setEditable(boolean editable) {
        if (editable) {
            grid.activate();
        } else {
            checked.clear();
            grid.setMonsters(checked);
            grid.onDone();
        }
    }

    /** Shows the monsters tab again from the top of the grid. */
    @Override
    public void scrollToSlot(int slot) {
        setSelectedSlot(slot);
        grid.reset();
    }
}
