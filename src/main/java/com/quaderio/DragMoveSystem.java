package com.quaderio;

import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.general.Position;

/**
 * Makes the local player walk to the map tile that was tapped.
 */
public class DragMoveSystem extends EngineSystem {
    private boolean inputLocked;
    private boolean tutorialActive;
    private Entity target;

    public DragMoveSystem() {
        super(0, LocalPlayer.class, Position.class);
    }

    @Override
    public void initialize() {
        getEngine().getEventBus().subscribe(this, TapSystem.TileTapEvent.class, (e) -> {
            // Taps are ignored during a tutorial, while input is locked, or before a local player with a Position exists.
            if (tutorialActive || inputLocked || target == null) {
                return;
            }

            if (PopupScreens.isPopupShowing()) {
                return; // Nothing can be done when a window is open
            }

            // The tapped cell's x and z become the target, with y fixed at 0.
            MoveSystem.MoveEvent event = new MoveSystem.MoveEvent(target.getComponent(Position.class), e.cellX, 0, e.cellZ);
            getEngine().getEventBus().post(event);

            // Tracking is only posted when a move was actually accepted.
            if (event.handled) {
                getEngine().getEventBus().post(TrackEventFactory.create(target));
            }
        });
    }

    @Override
    protected void onAdded(Entity leader) {
        // Only one target is kept. A later added player replaces it, and any removal clears it.
        this.target = leader;
    }

    @Override
    protected void onRemoved(Entity entity) {
        this.target = null;
    }

    @ScreenAnnotations.ThreadedCall(listener = TutorialStartEvent.class)
    private void onPause() {
        tutorialActive = true;
    }

    @ScreenAnnotations.ThreadedCall(listener = TutorialEndEvent.class)
    private void onResume() {
        tutorialActive = false;
    }

    @ScreenAnnotations.ThreadedCall(listener = RoomEvent.class)
    private void onUnlock() {
        inputLocked = false;
    }

    @ScreenAnnotations.ThreadedCall(listener = InputLock.class)
    private void onLock() {
        inputLocked = true;
    }

    @Override
    public void update(float dt) {
        // Not Used
    }
}
