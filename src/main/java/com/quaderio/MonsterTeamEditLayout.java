package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.font.Label;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.ui.util.WidgetUtils;

import java.util.Collection;
import java.util.List;

/**
 * A title with a close button over a grid of the monsters; checking one puts it in the slot's team.
 */
public class MonsterTeamEditLayout extends BaseLayout implements MonsterTeamEditView {
    Button close;
    private Label title;
    private final MonsterSelectGrid grid = new MonsterSelectGrid();
    private MonsterSelectionListener listener;

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        title = WidgetUtils.addTitleText(content, "", this.close = createDefaultCloseButton(), null);
        WidgetUtils.addGradientDividerDefault(content);
        content.add(grid.getView()).expand().fill();
    }

    @Override
    public void showSlot(Element slot, List<Monster> monsters, Collection<Monster> team, MonsterSelectionListener listener) {
        title.setText(slot.getName());
        // The screen is reusable, so the listener of an earlier showing is replaced, not stacked.
        if (this.listener != null) {
            grid.remove(this.listener);
        }
        this.listener = listener;
        grid.add(listener);
        grid.showTeam(monsters, slot);
        grid.setMonsters(team);
        grid.activate();
    }
}
