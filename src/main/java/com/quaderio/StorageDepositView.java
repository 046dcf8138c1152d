/*
 * Lays out a storage deposit screen: a title bar, a checkbox grid of the player's monsters, and a
 * deposit button whose label shows free slots. buildContent must run before showMonsters, which
 * fills storageTable and depositTable. showMonsters also creates the deposit button that
 * setEditing and updateCapacity then use. Checking a monster marks it selected and reports the new
 * selection count, and pressing deposit passes the selected monsters to the caller.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.ui.list.MonsterCollectionList;
import com.quaderio.player.inventory.storage.MonsterStorage;
import com.quaderio.ui.util.WidgetUtils;

import java.util.ArrayList;
import java.util.Collection;

public class StorageDepositView extends BaseLayout implements StorageUnitView{
	private StorageExpandButton depositButton;
	private LayoutTable depositTable;
	private MonsterCollectionList inventoryMonsters;
	private LayoutTable storageTable;
	private Label title;
	private Actor close;

	@Override
	public void load(AssetBundle bundle){
		MonsterCell.loadAssets(bundle);
		MonsterDetailScreen.registerActiveIcons(bundle);
		bundle.add(TextureAtlasAsset.class, "management/inventory.atlas", new AtlasLoaders.AtlasLoader());
		bundle.add(Texture.class, "ui/management/emptyBattler.png", new TextureLoader());
		bundle.add(Texture.class, "ui/team/buyUp.png", new TextureLoader());
		bundle.add(Texture.class, "ui/team/buyDown.png", new TextureLoader());
		bundle.add(TextureAtlasAsset.class, "activesSmall.atlas", new AtlasLoaders.AtlasLoader());
	}

	@Override
	public void setEditing(boolean ready){
		depositButton.setActionEnabled(ready);
	}

	@Override
	public void showMonsters(PartySelection monsters, final Task.Consumer1<Integer> countCallback, final Task.Consumer1<Collection<Monster>> callback, MonsterStorage.StorageUnit storageUnit){
		// The list is created once and reused; its settings and listener are reapplied on each
		// call.
		if(inventoryMonsters == null){
			inventoryMonsters = new MonsterCollectionList(App.getManager(MonsterCollectionManager.class).getCollection(), true, false, MonsterCollectionList.Style.GRID, MonsterComparator.INSTANCE, null);
		}
		inventoryMonsters.setAlwaysRefresh(false);
		// Its monsters are only checked: the list selects.
		inventoryMonsters.setShowCheckboxes(true);
		inventoryMonsters.showTeam(new ArrayList<>(monsters.getMonsters()), null);

		inventoryMonsters.setSelectionListener(new MonsterSelectionListener(){
			@Override
			public void onMonsterChecked(Monster monster, boolean checked){
				inventoryMonsters.setMonsterSelected(monster, checked);
				countCallback.accept(inventoryMonsters.getSelectedMonsters().size());
			}

			@Override
			public void onMonsterClicked(Monster monster){
				// Only checking is supported here; a plain click throws IllegalStateException.
				throw new IllegalStateException("Cannot click from here. Only check.");
			}
		});

		inventoryMonsters.refresh();

		// Caps selection at the unit's free slots, e.g. capacity 10 with 4 used allows 6.
		inventoryMonsters.setMaxSelection(storageUnit.maxCapacity - storageUnit.currentCapacity);

		storageTable.clear();
		storageTable.add(inventoryMonsters.getView()).expand().fill().center();

		depositTable.clear();
		// A new button is built on every call and replaces the old one in depositTable; its action
		// reads the selection at press time.
		depositButton = new StorageExpandButton(Strings.Ke, null, () -> {
			callback.accept(inventoryMonsters.getSelectedMonsters());
		});
		depositTable.add(depositButton).fillX().fillY();
		depositButton.expand();
	}

	@Override
	public void updateCapacity(int freeSlots){
		depositButton.setText(Strings.U(freeSlots));
	}

	@Override
	public void buildContent(LayoutTable top, LayoutTable body){
		title = WidgetUtils.addTitleText(top, Strings.Kh, close = createDefaultCloseButton(), null);
		WidgetUtils.addGradientDividerDefault(top);

		body.add(storageTable = new LayoutTable()).expand().fill().center();

		body.add(depositTable = new LayoutTable()).fillX().fillY().center();
	}
}
