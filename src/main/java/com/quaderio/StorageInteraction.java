/*
 * Refreshes the monster storage manager with the interaction's storage value, then opens the
 * monster storage screen with an upward transition; executing always reports success.
 */
package com.quaderio;

import com.quaderio.util.Direction;
import com.quaderio.vw.interactions.Interaction;

public class StorageInteraction extends InteractionSystem.InteractionExecutor {
    @Override
    public String getType() {
        return "storage";
    }

    @Override
    public boolean execute(Entity target, Interaction interaction) {
        App.getManager(MonsterStorageManager.class).refreshStorage(interaction.map.h("storage"));
        App.getStageManager().open(null, (BaseScreen) App.getScreenFactory().create(WidgetIds.monsterStorage), new ScreenTransition(Direction.UP)).commit();
        return true;
    }
}
