/*
 * Lists monsters with a preselected subset, and each time a management button is pressed it
 * reports the layout's current selection to an optional callback.
 */
package com.quaderio.management.select;

import com.badlogic.gdx.utils.Array;
import com.quaderio.ManagedScreen;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.widget.buttons.ManagementButtonFactory;

public class MonsterSelectScreen extends LayoutScreen<ManagedScreen> implements ManagementButtonFactory.ButtonListener {
	public interface SelectionCallback {
		public void onSelected(Array<Monster> selectedMonsters);
	}

	/**
	 * Null until setSelectionCallback is called; button presses before then report nothing.
	 */
	private MonsterSelectScreen.SelectionCallback selectionCallback;

	public MonsterSelectScreen(Array<Monster> monsters, Array<Monster> selectedMonsters) {
		super(new ManagedScreen());
		// Registering this screen as the listener is what makes the layout call onSelect.
		layout.setListener(this);
		layout.setMonsters(monsters);
		layout.setSelectedMonsters(selectedMonsters);
	}

	@Override
	public void onSelect(ManagementButtonFactory.ManagementButtonType buttonID, Object xp) {
		if (selectionCallback != null) {
			selectionCallback.onSelected(layout.getSelectedMonsters());
		}
	}

	@Override
	public void onLayoutCreated() {
		// The back listener is bound here, once the layout and its close button exist.
		addBackListener(layout.closeButton);
	}

	public void setSelectionCallback(MonsterSelectScreen.SelectionCallback callback) {
		this.selectionCallback = callback;
	}
}
