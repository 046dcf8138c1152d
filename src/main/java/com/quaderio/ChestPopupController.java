/*
 * Takes server popup events, keeps only the chest types and shows the matching screen for each.
 * Events that arrive before the first navigation event are held in pendingPopups. That first
 * navigation event sets started and replays them in order. The controller shares activePopup
 * between the earned-chest popup callback and the close handler, so a Closed event runs whatever
 * that callback last stored.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.chest.ChestManager;
import com.quaderio.ui.chest.ChestSlotData;
import com.quaderio.ui.popups.chest.UnlockChestScreen;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.vw.popups.PopupDisplaySystem;

public class ChestPopupController extends ManagedListener {
    /**
     * Set by the earned-chest popup callback and consumed by onPopupClosed.
     */
    private Action activePopup;
    /**
     * Becomes true on the first navigation event and stays true in the code shown.
     */
    private boolean started;
    /**
     * Chest popups received before start, in arrival order.
     */
    private Array<ServerPopupEvent> pendingPopups = new Array<>();

    public ChestPopupController(App app) {
        super(app);
    }

    @ScreenAnnotations.ThreadedCall(listener = ChestPopupEvents.Closed.class)
    private void onPopupClosed(ChestPopupEvents.Closed event) {
        Task.functions.run(activePopup);
        // Cleared after running so a later Closed event does not run the same stored popup again.
        activePopup = null;
    }

    @ScreenAnnotations.ThreadedCall(listener = WorldNavigator.NavigationEvent.class)
    private void onStarted() {
        // Only the first navigation event flushes the queue. Later navigation events do nothing
        // here.
        if (!started) {
            started = true;
            flushPendingPopups();
        }
    }

    private void flushPendingPopups() {
        for (final ServerPopupEvent event : pendingPopups) {
            // started is already true, so handlePopup dispatches each event instead of queueing it
            // again.
            handlePopup(event);
        }

        // The queue is cleared after the loop rather than during it, so the iteration is not
        // disturbed.
        pendingPopups.clear();
    }

    @ScreenAnnotations.ThreadedCall(listener = ServerPopupEvent.class)
    private void handlePopup(final ServerPopupEvent event) {
        final String type = event.popup.type;
        final ChestManager.PopupType popupType = ChestManager.PopupType.fromString(type);
        // Unknown or non-chest types are dropped before the queue check, so only chest popups are
        // ever queued.
        if (popupType == null) {
            Log.logI("Ignoring non-chest popup with type: %s", type);
            return;
        }

        if (!started) {
            pendingPopups.add(event);
            return;
        }

        switch (popupType) {
            case CHESTS_FULL:
                app.getStages().pushScreenWithTransition(null, new Popup(new ChestsFullLayout(event.popup.map)), new FadeInTransition()).runSequence();
                break;
            case UNLOCK_CHEST:

                final ChestSlotData chest = JsonCodecs.checkSerializable(ChestSlotData.class, event.popup.map);
                // A map that does not convert to ChestSlotData shows nothing.
                if (chest == null) {
                    return;
                }

                app.getEvents().post(new PopupDisplaySystem.ShowProviderEvent(new PopupDisplaySystem.PopupProvider() {
                    // Built from the popup type and the chest id. For example, type text "T" with
                    // chest id 42 gives "T:42", so each chest gets its own key.
                    String type = String.format("%s:%s", popupType.toString(), chest.id);

                    @Override
                    public BaseScreen getScreen() {
                        return new UnlockChestScreen(new ChestPresenter.ChestModel(chest));
                    }

                    @Override
                    public String getType() {
                        return type;
                    }

                    @Override
                    public ScreenTransition getTransition() {
                        return new FadeInTransition();
                    }

                    @Override
                    public boolean isSkippable() {
                        return false;
                    }

                    @Override
                    public boolean isDismissable() {
                        return false;
                    }

                    @Override
                    public boolean replacesSameType() {
                        return true;
                    }

                    @Override
                    public boolean isSingleInstance() {
                        return false;
                    }
                }));
                break;
            case CHEST_EARNED:

                // Earned-chest popups are dropped unless the navigator is currently showing
                // chests.
                if (!app.findManager(WorldNavigator.class).isShowingChests()) {
                    return;
                }

                // The open is requested before the popup is posted. The popup callback then posts
                // the same id and stores the popup for onPopupClosed.
                app.findManager(ChestManager.class).requestChestOpen(event.popup.map.i("id"));
                app.getEvents().post(new PopupDisplaySystem.ShowProviderEvent(PopupScreens.createPopup(popup -> {
                    app.getEvents().post(new ChestManager.ChestIdEvent(event.popup.map.i("id")));
                    activePopup = popup;
                })));
                break;
        }
    }
}
