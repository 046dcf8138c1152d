/*
 * Shows one equipment slot as a tooltip. The preview shows the item icon, an owned-count badge and
 * the item name. The main area holds a panel chosen by the slot state and by a mode. refreshState
 * asks EquipmentSlotStates for the slot state and maps it to the craftable, equippable and canAct
 * flags. It then updates the owned count and puts a CraftPanel, UnequipPanel or EquipPanel into
 * contentTable, passing this object so the panel can read the flags and shared data. slotWidget is
 * assigned only in buildPreview, so buildPreview must run before buildMain or any mode setter.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.app.ui.management.detail.equipment.EquipmentSlotState;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;

public class EquipmentSlotPanel extends BlankTooltipContent {
    private Table contentTable;
    private SlotWidget slotWidget;
    private Action inventory, statsData;
    public final Action stats;
    /**
     * Flags written by refreshState and read by the panels that receive this object. craftMode and
     * unequipMode choose the panel, and the three mode setters never leave both true.
     */
    boolean equippable, craftable, craftMode, unequipMode, canAct;
    final SlotData slotData;
    final MonsterDataMap params;
    final ItemCatalogEntry itemEntry;

    public EquipmentSlotPanel(SlotData slotData, MonsterDataMap params, Action inventory, Action statsData, Action stats) {
        this.slotData = Preconditions.checkNotNull(slotData);
        this.inventory = inventory;
        this.statsData = statsData;
        this.stats = stats;
        this.params = Preconditions.checkNotNull(params);
        // ItemManager.get returns a new, unstored entry for an unknown id, so this check passes
        // even when the catalog lacks the item; slotData must hold its id as a String under "id".
        itemEntry = Preconditions.checkNotNull(App.getManager(ItemManager.class).get((String) slotData.get("id")));
    }

    @Override
    public void loadAssets(AssetBundle assets) {
        super.loadAssets(assets);
        // Queues the container image that buildPreview draws behind the item icon.
        assets.add(Texture.class, "ui/management/equipmentContainer.png", new TextureLoader());
        assets.add(Texture.class, "ui/management/roundCounter.png", new TextureLoader());
        assets.add(TextureAtlasAsset.class, "catalogPlaces.atlas", new AtlasLoaders.AtlasLoader());
    }

    @Override
    public Actor buildMain(Skin skin) {
        contentTable = new Table();
        contentTable.am().c().f();

        // Starts in the default equip mode, with neither crafting nor unequipping; both calls read
        // slotWidget, which only buildPreview creates.
        resetState();
        refreshState();

        return new Table() {
            {
                e(contentTable).b(450, 475);
            }
        };
    }

    @Override
    public Actor buildPreview(Skin skin) {
        return new Table() {
            {
                p(20);

                Stack stack = new Stack();
                stack.e(new Table() {
                    {
                        a(Fonts.loadDrawable("ui/management/equipmentContainer.png"));
                        e(ItemIcons.create(itemEntry.id)).c().f();
                    }
                });

                stack.e(new Table() {
                    {
                        // refreshState dereferences slotWidget, so this assignment must happen
                        // before buildMain or any mode setter is called.
                        slotWidget = new SlotWidget();
                        e(slotWidget).c().a().u().a(0, 0, -10, -27);
                    }
                });
                e(stack).w(20);
                aG();
                e(new Label(Strings.itemName(itemEntry.id), UiStyles.labelStyleAlt(48, UiStyles.white)));
            }
        };
    }

    void resetState() {
        craftMode = false;
        unequipMode = false;
        refreshState();
    }

    void setUnequipped() {
        craftMode = false;
        unequipMode = true;
        refreshState();
    }

    void setCrafting() {
        craftMode = true;
        unequipMode = false;
        refreshState();
    }

    private void refreshState() {
        // Recomputed on every refresh from the app, a counter of owned items, the monster params
        // and the slot data.
        final EquipmentSlotState state = EquipmentSlotStates.getState(App.getInstance(), new OwnedItemCounter(), params, slotData);

        // Determine state
        switch (state) {
        // Each case sets all three flags: craftable or equippable says which kind of action
        // applies, and canAct says whether it can be taken now; for example, EQUIP_UNAVAILABLE
        // gives equippable true and canAct false.
        case CRAFTING_AVAILABLE:
            craftable = true;
            equippable = false;
            canAct = true;
            break;
        // A level shortfall blocks crafting, like CRAFTING_UNAVAILABLE.
        case CRAFTING_UNAVAILABLE_LEVEL:
            craftable = true;
            equippable = false;
            canAct = false;
            break;
        case CRAFTING_UNAVAILABLE:
            craftable = true;
            equippable = false;
            canAct = false;
            break;
        case EQUIP_AVAILABLE:
            craftable = false;
            equippable = true;
            canAct = true;
            break;
        case EQUIP_UNAVAILABLE:
            craftable = false;
            equippable = true;
            canAct = false;
            break;
        case EQUIPPED:
            // An equipped slot is not a state this panel handles; reaching it throws, which aborts
            // the build or the mode change.
            throw new RuntimeException();
        // An unowned item that is neither craftable nor equippable still leaves canAct true,
        // unlike UNOWNED_LEVEL.
        case UNOWNED:
            craftable = false;
            equippable = false;
            canAct = true;
            break;
        case UNOWNED_LEVEL:
            craftable = false;
            equippable = false;
            canAct = false;
            break;
        case UNOWNED_LEVEL_CRAFTABLE:
            craftable = true;
            equippable = false;
            canAct = false;
            break;
        }

        // The badge shows how many copies of this item the player owns, counted by item id.
        slotWidget.setOwnedCount(new OwnedItemCounter().countOwned(itemEntry.id));

        // Configure crafting or equip panel based on interaction mode
        contentTable.a();
        // EquipPanel is the default when neither mode is set, and it is the only panel given the
        // inventory and statsData actions.
        if (craftMode) {
            contentTable.e(new CraftPanel(this));
        } else if (unequipMode) {
            contentTable.e(new UnequipPanel(this));
        } else {
            contentTable.e(new EquipPanel(this, inventory, statsData));
        }
    }
}
