/*
 * Shows a BattlerEquipmentLayout for one equipment item and lets its close button navigate back.
 */
package com.quaderio.management.equipment;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.BattlerEquipmentLayout;
import com.quaderio.EquipmentItem;
import com.quaderio.screen.layout.LayoutScreen;

public class BattlerEquipmentScreen extends LayoutScreen<BattlerEquipmentLayout> {

    public BattlerEquipmentScreen(EquipmentItem equipmentItem) {
        super(new BattlerEquipmentLayout(equipmentItem));
    }

    @Override
    public void bindButtons() {
        // addBackListener receives the close button cast to Actor.
        addBackListener((Actor) layout.closeButton);
    }

}
