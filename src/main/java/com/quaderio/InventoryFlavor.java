package com.quaderio;

import com.quaderio.app.AppUtils;
import com.quaderio.inventory.Inventory;
import com.quaderio.vw.config.AvatarFlavors;

/**
 * Component that describes an entities inventory flavor
 */
public class InventoryFlavor extends Component.BaseComponent {
    private Inventory inventory;

    @Override
    public Object getValue() {
        return copyInventory();
    }

    @Override
    public Component.BaseComponent duplicate() {
        return copyInventory();
    }

    /**
     * Left null on purpose; getInventory creates an empty inventory lazily.
     */
    public InventoryFlavor() {
        //A null inventory turns into an empty inventory on first access
    }

    public InventoryFlavor(Inventory inventory) {
        setInventory(inventory);
    }

    public InventoryFlavor copyInventory() {
        final InventoryFlavor ret = new InventoryFlavor();
        // Copies of an empty flavor stay null instead of allocating an inventory.
        if (inventory != null) {
            ret.inventory = inventory.copyInventory();
        }
        return ret;
    }

    public Inventory getInventory() {
        if (inventory == null) {
            inventory = new Inventory();
        }
        return inventory;
    }

    public void setInventory(Inventory inventory) {
        // Stores a copy, so later edits to the caller's inventory do not leak in. A null argument
        // fails here.
        this.inventory = inventory.copyInventory();
        //Update the component gender if there's a gender flavor component that also matches this inventory
        final GenderFlavor gender = (GenderFlavor) getComponent(GenderFlavor.class);
        if (gender != null) {
            gender.setGender(AppUtils.getConfig(AvatarFlavors.class).getInventoryGender(inventory));
        }
    }
}
