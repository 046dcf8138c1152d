/*
 * Shows the chest slots as one horizontal row inside the screen's content table and rebuilds that
 * row both when content is first set up and whenever ChestManager reports a slot change.
 * initContent reads the current ChestsData from the ChestManager that the app finds, and
 * onChestData takes the event's slots; both hand the slots to buildSlotList. Because buildSlotList
 * clears contentTable first, each rebuild replaces the previous panel instead of adding to it. The
 * screen gives no back task, reports back as disabled and reports itself as suspended.
 */
package com.quaderio.world.chests;

import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.ChestSlotWidget;
import com.quaderio.DeeplinkNavigator;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.Preconditions;
import com.quaderio.SkinAssets;
import com.quaderio.Task;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.chest.ChestManager;
import com.quaderio.ui.chest.ChestSlotData;
import com.quaderio.ui.chest.ChestsData;
import com.quaderio.ui.utility.UtilityBar;

@DeeplinkNavigator.SkipMarker
@ScreenAnnotations.Standalone
@ScreenAnnotations.Lockable
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
@ScreenAnnotations.Restorable
public class ChestsScreen extends StageScreen {
    private final App app;

    public ChestsScreen(App app) {
        // The app is kept for initContent, which uses it to look up ChestManager.
        this.app = Preconditions.checkNotNull(app);
    }

    @Override
    public void queueAssets(AssetBundle bundle) {
        super.queueAssets(bundle);
        // Slot widget assets are queued along with the base screen's so the ChestSlotWidgets made
        // in buildSlotList can use them.
        ChestSlotWidget.loadAssets(bundle);
    }

    @Override
    public void initContent() {
        ChestsData chestsData = app.findManager(ChestManager.class).getChests();
        // With no chest data the content stays empty until a ChestSlotsChangedEvent supplies
        // slots.
        if (chestsData != null) {
            buildSlotList(chestsData.chestSlots);
        }
    }

    /**
     * Each slot change rebuilds the whole list from the event's slots rather than updating single
     * widgets.
     */
    @ScreenAnnotations.ThreadedCall(listener = ChestManager.ChestSlotsChangedEvent.class)
    private void onChestData(ChestManager.ChestSlotsChangedEvent e) {
        buildSlotList(e.slots);
    }

    private void buildSlotList(final Array<ChestSlotData> slots) {
        // Without this clear, each rebuild would add another panel next to the old one.
        contentTable.clear();
        contentTable.add(new LayoutTable() {
            {
                // An empty or null list hides the panel, and isVisible then skips building any
                // rows.
                setVisible(slots != null && slots.size > 0);
                // Clipping keeps slot widgets from drawing outside the panel's bounds.
                setClip(true);
                if (isVisible()) {
                    setBackground(SkinAssets.tint(SkinAssets.white, Style.NEAR_BLACK), false);
                    // A slate strip 2 high runs across the top of the panel, above the row of
                    // slots.
                    add(new ImageWidget(SkinAssets.tint(SkinAssets.white, Style.SLATE))).height(2).expandX().grow();
                    row();
                    add(new LayoutTable() {
                        {
                            // Every cell in the row, slots and dividers alike, defaults to a
                            // height of 139.
                            defaults().height(139);
                            int count = slots.size;
                            // Dividers go only between slots: with 3 slots the row is slot,
                            // divider, slot, divider, slot, so there are 2 dividers and none after
                            // the last slot.
                            for (int i = 0; i < count; i++) {
                                add(new ChestSlotWidget(slots.b(i))).expandX().top().fill();
                                if (i < count - 1) {
                                    add(new ImageWidget(SkinAssets.tint(SkinAssets.white, Style.SLATE))).padRight(2).fill();
                                }
                            }
                        }
                    }).expandX().grow();
                }
            }

            ;
        }).center().expand().grow();
    }

    /**
     * The screen gives no back task and reports back as disabled.
     */
    @Override
    public Task getBackHandler() {
        return null;
    }

    @Override
    public boolean isBackDisabled() {
        return true;
    }

    @Override
    public boolean isSuspended() {
        return true;
    }
}
