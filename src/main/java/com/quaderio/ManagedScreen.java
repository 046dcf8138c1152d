package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.buttons.ManagementButtonFactory;

/**
 * Layout of a monster management screen: a title with a close button, a grid of the monsters to
 * pick from and a footer. A tap on a monster toggles it in the selection, and each change of the
 * selection goes to the listener.
 */
public class ManagedScreen extends BaseLayout {
    private static final int COLUMNS = 4;

    public Actor closeButton;
    protected Array<Monster> allMonsters = new Array<>();
    protected Array<Monster> selectedMonsters = new Array<>();
    private ManagementButtonFactory.ButtonListener listener;
    private LayoutTable grid;

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        loadAssets(bundle);
    }

    /** Queues the assets of the screen. */
    public void loadAssets(AssetBundle assets) {
    }

    public void setListener(ManagementButtonFactory.ButtonListener listener) {
        this.listener = listener;
    }

    public void setMonsters(Array<Monster> monsters) {
        setAllMonsters(monsters);
    }

    public void setAllMonsters(Array<Monster> monsters) {
        allMonsters = monsters != null ? monsters : new Array<>();
    }

    public void setSelectedMonsters(Array<Monster> monsters) {
        selectedMonsters = monsters != null ? monsters : new Array<>();
    }

    public Array<Monster> getSelectedMonsters() {
        return selectedMonsters;
    }

    @Override
    public void buildContent(LayoutTable root, LayoutTable content) {
        closeButton = createCloseButton();
        WidgetUtils.addTitleLabel(root, skin, getTitle(), closeButton, null);
        grid = new LayoutTable();
        fillMonsterGrid(grid);
        content.add(grid).expandX().fill().endRow();
        final LayoutTable footer = getFooter();
        if (footer != null) {
            content.add(footer).expandX().fill();
        }
    }

    protected ImageButton createCloseButton() {
        return createDefaultCloseButton();
    }

    protected String getTitle() {
        return "";
    }

    protected LayoutTable getFooter() {
        return null;
    }

    /** Fills the table with a portrait of each monster, selected ones checked. */
    protected void fillMonsterGrid(LayoutTable table) {
        for (int i = 0; i < allMonsters.size; i++) {
            final int index = i;
            final Monster monster = allMonsters.b(i);
            final MonsterPortrait portrait = new MonsterPortrait(monster.getName(), 80, 80);
            final LayoutTable cell = new LayoutTable();
            cell.add(portrait).endRow();
            if (selectedMonsters.b(monster, true) >= 0) {
                cell.add(new Label("\u2713", Fonts.Styles.smallBoldGrayLabel));
            }
            cell.a((Actor.a) () -> onMonsterClicked(index));
            table.add(cell).size(122, 145);
            if ((i + 1) % COLUMNS == 0) {
                table.endRow();
            }
        }
    }

    /** Rebuilds the grid and whatever the screen shows of the selection. */
    public void refresh() {
        if (grid != null) {
            grid.clear();
            fillMonsterGrid(grid);
        }
        onRefresh();
    }

    protected void onRefresh() {
    }

    /** Toggles the monster in the selection. */
    protected void onMonsterClicked(int index) {
        final Monster monster = allMonsters.b(index);
        final int selectedIndex = selectedMonsters.b(monster, true);
        if (selectedIndex >= 0) {
            selectedMonsters.c(selectedIndex);
        } else {
            selectedMonsters.a(monster);
        }
        onSelectionChanged();
        refresh();
    }

    /** Tells the listener of the new selection. */
    protected void onSelectionChanged() {
        if (listener != null) {
            listener.onSelect(ManagementButtonFactory.ManagementButtonType.MONSTER, selectedMonsters);
        }
    }
}
