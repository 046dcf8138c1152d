/*
 * A team selector that keeps its own sorted list of monsters, optionally only complete ones, and
 * draws it through an inner view chosen by Style. The constructor builds a LayoutTable whose
 * refreshTable creates a new view whenever the style has changed, forwards that view's check and
 * click events to this list's listeners, and pushes the current monsters and settings into it.
 * While the table is attached, this list is registered with the PartySelection. Its add, remove
 * and team callbacks go through replaceMonsters, which filters and sorts, then refreshes only when
 * the list changed or alwaysRefresh is set.
 */
package com.quaderio.player.inventory.monsters.ui.list;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.AbstractTeamSelector;
import com.quaderio.Element;
import com.quaderio.LayoutTable;
import com.quaderio.ListTeamSelector;
import com.quaderio.MonsterCheckList;
import com.quaderio.MonsterSelectGrid;
import com.quaderio.MonsterSelectionListener;
import com.quaderio.PartySelection;
import com.quaderio.Preconditions;
import com.quaderio.Task;
import com.quaderio.debug.Log;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.manager.MonsterCollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Display a list of monsters. This wraps a team selector to provide an interface for anyone attempting to setup a monster collection display.
 *
 */
public class MonsterCollectionList extends AbstractTeamSelector implements MonsterSelectionListener {
    /**
     * The list is sorted by comparator and refilled in place by replaceMonsters, and getMonsters
     * returns this same object.
     */
    private final List<Monster> monsters = new ArrayList<Monster>();
    private Set<Monster> selectedMonsters = new HashSet<Monster>();
    /**
     * Limit applied by setMonsterSelected. A select request beyond it leaves the set unchanged.
     */
    private int maxSelection = Integer.MAX_VALUE;

    public enum Style {
        /**
         * Each style holds a constructor reference, so every style switch builds a new view
         * instance.
         */
        DEBUG(ListTeamSelector::new),
        GRID(MonsterSelectGrid::new),
        LIST(MonsterCheckList::new);

        final Task.Producer<AbstractTeamSelector> view;

        private Style(Task.Producer<AbstractTeamSelector> view) {
            this.view = view;
        }
    }

    private final PartySelection team;
    private final boolean completeOnly;
    private boolean alwaysRefresh;
    private boolean showEmptySlots = true;
    private Style style;
    /**
     * The style last built by refreshTable. It starts null, so the first refresh always builds a
     * view.
     */
    private Style selectedStyle;
    /**
     * Creates a new monster collection list
     * @param team The {@link PartySelection}.
     * @param completeOnly If you would like to include only complete monsters.
     * @param alwaysRefresh If this table should always refresh it's table values, even after it detects no change.
     */
    public MonsterCollectionList(final PartySelection team, final boolean completeOnly, final boolean alwaysRefresh, Style initialStyle, Comparator<Monster> comparator, Element element) {
        this.team = Preconditions.checkNotNull(team);
        this.completeOnly = completeOnly;
        this.alwaysRefresh = alwaysRefresh;
        this.style = initialStyle;
        this.comparator = comparator;
        this.element = element;
        // currentView stays null until the refreshTable call at the end of the constructor, so
        // that call must run before any method that uses the view.
        this.table = new LayoutTable() {
            MonsterSelectionListener listener = new MonsterSelectionListener() {
                @Override
                public void onMonsterChecked(Monster monster, boolean checked) {
                    MonsterCollectionList.this.listeners.onMonsterChecked(monster, checked);
                }

                @Override
                public void onMonsterClicked(Monster monster) {
                    MonsterCollectionList.this.listeners.onMonsterClicked(monster);
                }
            };

            @Override
            public void refreshTable() {
                final Style s = style;
                // Only a changed style replaces the view. The old view loses the forwarding
                // listener, the table is cleared, and the new view's actor is added to fill it.
                // Settings and monsters are pushed on every refresh whether or not the style
                // changed.
                if (s != selectedStyle) {
                    if (currentView != null) {
                        currentView.remove(listener);
                    }
                    selectedStyle = s;
                    currentView = s.view.get();
                    currentView.add(listener);
                    clearTable();
                    add(currentView.getView()).fill().expand();
                }
                // showEmptySlots is passed to the view as its enabled state.
                currentView.setEnabled(showEmptySlots);
                currentView.setReadOnly(readOnly);
                currentView.setDeselectAllAction(getDeselectAllAction());
                currentView.setSelectAllAction(getSelectAllAction());
                currentView.showTeam(monsters, element);
            }

            @Override
            protected void onAttached() {
                super.onAttached();
                // Team callbacks reach this list only between attach and detach, and the refresh
                // on attach redraws with the current list.
                team.add(MonsterCollectionList.this);
                refreshTable();
            }

            @Override
            protected void onDetached() {
                super.onDetached();
                team.remove(MonsterCollectionList.this);
            }
        };
        table.refreshTable();
    }

    @Override
    public void onDone() {
        super.onDone();
        // The selection is cleared and the empty set is pushed to the view before the view's own
        // onDone runs.
        selectedMonsters.clear();
        currentView.setMonsters(selectedMonsters);
        currentView.onDone();
    }

    @Override
    public void activate() {
        super.activate();
        currentView.activate();
    }

    private AbstractTeamSelector currentView;
    private Comparator<Monster> comparator;
    private Element element;

    @Override
    public void reset() {

    }

    /**
     * The table as an {@link Actor}.
     */
    private final LayoutTable table;

    /**
     * Returns the table.
     */
    @Override
    public Actor getView() {
        return table;
    }

    /**
     * Returns the monsters that are currently selected.
     */
    public Collection<Monster> getSelectedMonsters() {
        // The internal set itself is returned, so a caller that changes it changes the selection.
        return selectedMonsters;
    }

    /**
     * Sets the monsters on the list.
     */
    @Override
    public void setMonsters(final Collection<Monster> monsters) {
        super.setMonsters(monsters);
        // Both the base class and the current view receive the monsters. The list field is not
        // changed here.
        currentView.setMonsters(monsters);
    }

    /**
     * Returns the assigned monsters.
     */
    public List<Monster> getMonsters() {
        return monsters;
    }

    @Override
    public void onLeaderChanged(Monster oldLeader, Monster newLeader) {
        currentView.reset();
    }

    @Override
    public void onMonsterAdded(Monster monster) {
        // A HashSet copy drops duplicates and loses order; replaceMonsters sorts the result again.
        final Set<Monster> newCollection = new HashSet<Monster>(monsters);
        newCollection.add(monster);
        replaceMonsters(newCollection);
    }

    @Override
    public void onMonsterRemoved(Monster monster) {
        // Removing a monster that is not in the list leaves the set unchanged. replaceMonsters
        // then sees the same contents after sorting and skips the refresh unless alwaysRefresh is
        // set.
        final Set<Monster> newCollection = new HashSet<Monster>(monsters);
        newCollection.remove(monster);
        replaceMonsters(newCollection);
    }

    @Override
    public void showTeam(List<Monster> monsters, Element rule) {
        // The element is stored before replacing the monsters so that a refresh shows the new
        // rule. A new element with the same monsters triggers no refresh unless alwaysRefresh is
        // set.
        element = rule;
        replaceMonsters(monsters);
    }

    @Override
    public void setConfirmAction(final Task confirmCallback) {
        currentView.setConfirmAction(confirmCallback);
    }

    public void setAddAction(final Task addAction) {
        setConfirmAction(addAction);
    }

    public void setListener(final MonsterSelectionListener listener) {
        add(listener);
    }

    public void setSelectionListener(final MonsterSelectionListener listener) {
        add(listener);
    }

    public void setAlwaysRefresh(final boolean alwaysRefresh) {
        this.alwaysRefresh = alwaysRefresh;
    }

    /** Check marks show while the list is active. */
    public void setShowCheckboxes(final boolean show) {
        if (show) {
            activate();
        } else {
            onDone();
        }
    }

    /** Empty required slots show only on an enabled view. */
    public void setShowEmptySlots(final boolean show) {
        this.showEmptySlots = show;
    }

    public void refresh() {
        table.refreshTable();
    }

    public void enableSelection() {
        // Read-only is set before the refresh, which is what passes readOnly on to the view.
        setReadOnly(false);
        refresh();
    }

    public void disableSelection() {
        setReadOnly(true);
        refresh();
    }

    public void setMonsterSelected(Monster monster, boolean selected) {
        // Only monsters in the shown list can be selected or deselected, and others throw
        // IllegalStateException. For example, with maxSelection 2 and two already selected, a
        // third select adds nothing, but the view still receives the set.
        if (!monsters.contains(monster)) {
            throw new IllegalStateException();
        }
        if (selected && selectedMonsters.size() < maxSelection) {
            selectedMonsters.add(monster);
        } else if (!selected) {
            selectedMonsters.remove(monster);
        }
        currentView.setMonsters(selectedMonsters);
    }

    @Override
    protected void onSelectionChanged() {

    }

    public void setMaxSelection(final int maxSet) {
        this.maxSelection = maxSet;
    }

    public void setComparator(Comparator<Monster> comparator) {
        this.comparator = comparator;
    }

    public void setStyle(Style newStyle) {
        this.style = newStyle;
    }

    @Override
    protected void onActiveChanged(boolean active) {
        if (active) {
            currentView.activate();
        } else {
            currentView.onDone();
        }
    }

    private void replaceMonsters(Collection<Monster> newMonsters) {
        // The old contents are copied before clearing so the comparison below has something to
        // compare against.
        List<Monster> oldMonsters = new ArrayList<Monster>(monsters);
        monsters.clear();
        if (completeOnly) {
            MonsterCollectionUtils.copyCompleteMonsters(newMonsters, monsters);
        } else {
            monsters.addAll(newMonsters);
        }
        Collections.sort(monsters, comparator);
        // List equality depends on order as well as elements, so a new order counts as a change.
        // After refreshing, reset is called, which does nothing in this class.
        if (!monsters.equals(oldMonsters) || alwaysRefresh) {
            Log.logVerboseObject("Updating MonsterCollectionList table");
            table.refreshTable();
            reset();
        }
    }
}
