/*
 * Renders the monsters of one storage unit as a selectable grid, with a restore button below that
 * expands while editing. buildContent creates the title, the edit button and the two tables, and
 * it must run before showMonsters, which fills storageTable and creates the restore button once in
 * restoreTable. A checkbox listener keeps the label showing how many slots remain: selectionCap
 * minus the number of checked monsters. updateCapacity and setEditing both depend on the list and
 * the button created by showMonsters.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.manager.MonsterCollectionUtils;
import com.quaderio.player.inventory.monsters.ui.list.MonsterCollectionList;
import com.quaderio.player.inventory.storage.MonsterStorage;
import com.quaderio.ui.util.WidgetUtils;

import java.util.ArrayList;
import java.util.Collection;

public class StorageDepositScreen extends BaseLayout implements StorageDetailView {
    private Actor close;
    private Label title;
    private TextButton edit;

    private LayoutTable restoreTable;

    private LayoutTable storageTable;
    private MonsterCollectionList fullMonsterList;
    private StorageExpandButton storageButton;
    /**
     * Number of monsters that may be selected, recomputed on each showMonsters call.
     */
    private int selectionCap;

    @Override
    public void load(AssetBundle bundle) {
        // Registers the textures and atlases the grid, the detail icons and the buy images need,
        // so they are loaded with the screen.
        MonsterCell.loadAssets(bundle);
        MonsterDetailScreen.registerActiveIcons(bundle);
        bundle.add(TextureAtlasAsset.class, "management/inventory.atlas", new AtlasLoaders.AtlasLoader());
        bundle.add(Texture.class, "ui/management/emptyBattler.png", new TextureLoader());
        bundle.add(Texture.class, "ui/team/buyUp.png", new TextureLoader());
        bundle.add(Texture.class, "ui/team/buyDown.png", new TextureLoader());
        bundle.add(TextureAtlasAsset.class, "activesSmall.atlas", new AtlasLoaders.AtlasLoader());
    }

    @Override
    public void setEditing(boolean isEditing) {
        // Turning editing on enables selection, shows the full selectionCap in the label and
        // expands the restore button. Turning it off disables selection and collapses the button.
        // The edit button's label switches between the editDone and edit strings.
        if (isEditing) {
            fullMonsterList.enableSelection();
            updateCapacity(selectionCap);
            storageButton.expand();
        } else {
            fullMonsterList.disableSelection();
            storageButton.collapse();
        }
        edit.c(isEditing ? Strings.editDone : Strings.edit);
    }

    @Override
    public void updateCapacity(int count) {
        // storageButton stays null until the first showMonsters, so a call before then does
        // nothing.
        if (storageButton != null) {
            storageButton.setText(Strings.slotsAvailable(count));
            storageButton.setActionEnabled(fullMonsterList.getSelectedMonsters().size() == 0);
        }
    }

    @Override
    public void showMonsters(PartySelection partySelection, Task.Consumer1<Monster> openDetail, Task openDeposit, Task.Consumer1<Collection<Monster>> restore, MonsterStorage.StorageUnit storageUnit) {
        // Complete monsters are subtracted from the monster storage capacity, and the result is
        // floored at 0. Capacity 20 with 15 complete monsters gives 5, and with 23 it gives 0.
        selectionCap = Math.max(0, Inventories.getStorage(PlayerMonster.class).getCapacity() - MonsterCollectionUtils.countCompleteMonsters());
        // Each call builds a new list object, and updateCapacity and the restore lambda read this
        // field, so they always see the latest list.
        fullMonsterList = new MonsterCollectionList(partySelection, false, false, MonsterCollectionList.Style.GRID, MonsterComparator.INSTANCE, null);
        fullMonsterList.setAddAction(openDeposit);
        fullMonsterList.setShowCheckboxes(true);
        fullMonsterList.setShowEmptySlots(false);
        fullMonsterList.showTeam(new ArrayList<>(storageUnit.monsters.values()), null);
        fullMonsterList.setListener(new MonsterSelectionListener() {
            @Override
            public void onMonsterChecked(Monster monster, boolean checked) {
                fullMonsterList.setMonsterSelected(monster, checked);
                // The label shows the slots still free: a cap of 5 with 2 checked monsters shows
                // 3.
                updateCapacity(selectionCap - fullMonsterList.getSelectedMonsters().size());
            }

            @Override
            public void onMonsterClicked(Monster monster) {
                openDetail.accept(monster);
            }
        });
        fullMonsterList.setMaxSelection(selectionCap);

        storageTable.a();
        storageTable.e(fullMonsterList.getView()).c().f().v();

        // The restore button is created only on the first call. Its lambda keeps the restore
        // consumer from that call but reads fullMonsterList when clicked, so it uses the newest
        // list. Its initial text is replaced when updateCapacity runs.
        if (storageButton == null) {
            restoreTable.a();
            storageButton = new StorageExpandButton(Strings.restoreMonsters, Strings.slotsAvailable(1), () -> restore.accept(fullMonsterList.getSelectedMonsters()));
            this.restoreTable.e(storageButton).d().g();

        }
    }

    @Override
    public void setTitle(String text) {
        title.setText(text);
    }

    @Override
    public void buildContent(LayoutTable root, LayoutTable content) {
        // close and edit are created inline and handed to addTitleText, whose returned label
        // becomes title. The title stays empty until setTitle is called.
        title = WidgetUtils.addTitleText(root, "", (close = createDefaultCloseButton()), (edit = new TextButton("", UiStyles.textButtonStyle())));
        WidgetUtils.addGradientDividerDefault(root);

        // storageTable holds the monster grid above, and restoreTable holds the restore button
        // below it.
        content.e(storageTable = new LayoutTable()).c().f().v();
        content.e(restoreTable = new LayoutTable()).d().g();
    }
}
