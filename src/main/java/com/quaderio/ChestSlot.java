package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaderio.assets.AssetBundle;
import com.quaderio.ui.chest.ChestManager;
import com.quaderio.ui.chest.ChestSlotData;

/**
 * A chest slot in the chest bar. It rebuilds its content whenever its chest changes state and while
 * it is on a stage follows the chest manager's events.
 */
public abstract class ChestSlot extends LayoutTable {
    /**
     * The slot's life on the stage: done once the slot has been removed.
     */
    public static final class ActiveTask {
        private volatile boolean done;

        public boolean isDone() {
            return done;
        }
    }

    protected final ChestSlotData slotData;
    protected float scale = 1f;
    protected float slotX;
    protected RemoteImage chestImage;

    private ActiveTask activeTask = new ActiveTask();

    /** Preload any assets required by every chest slot. */
    public static void loadAssets(final AssetBundle bundle) {
    }

    protected ChestSlot(final ChestSlotData slotData) {
        this.slotData = Preconditions.checkNotNull(slotData);
        onChestStateChanged((ChestManager.ChestStateChangedEvent) null);
    }

    public ChestSlotData getSlotData() {
        return slotData;
    }

    protected ActiveTask getActiveTask() {
        return activeTask;
    }

    @Override
    public void setStage(Stage stage) {
        final boolean wasOnStage = getStage() != null;
        super.setStage(stage);
        if (!wasOnStage && stage != null) {
            activeTask = new ActiveTask();
            App.getEventBus().register(this, ChestManager.ChestIdEvent.class, this::onChestIdEvent);
            App.getEventBus().register(this, ChestManager.ChestStateChangedEvent.class, this::onChestStateChanged);
        } else if (wasOnStage && stage == null) {
            activeTask.done = true;
            App.getEventBus().unregister(this);
        }
    }

    /**
     * Called after the content has been rebuilt.
     */
    protected void onRefresh() {
    }

    /**
     * A chest event for this slot's chest rebuilds the slot.
     */
    protected void onChestIdEvent(final ChestManager.ChestIdEvent event) {
        if (event.chestId.equals(slotData.id)) {
            onChestStateChanged(new ChestManager.ChestStateChangedEvent(event.chestId));
        }
    }

    /**
     * Rebuilds the slot; a null event always rebuilds, any other only when it is about this slot's
     * chest.
     */
    protected void onChestStateChanged(final ChestManager.ChestStateChangedEvent event) {
        if (event != null && !event.chestId.equals(slotData.id)) {
            return;
        }
        clearContent();
        onRefresh();
    }

    protected void clearContent() {
        clearChildren();
        chestImage = null;
    }
}
