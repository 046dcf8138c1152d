/*
 * Controller bound to one world event. It registers itself with the WorldEventRegistry when
 * constructed, hands the event to its state on attach, and can open that event's leaderboard
 * screen.
 */
package com.quaderio;

import com.quaderio.ui.leaderboard.LeaderboardScreen;
import com.quaderio.util.Direction;
import com.quaderio.world.events.common.WorldEvent;

public class EventLeaderboardController extends ControllerBase<WorldEventListener> implements WorldEventRegistry.WorldEventListener {
    private WorldEvent event;

    public EventLeaderboardController(WorldEvent event) {
        // A null event throws before registration, so the registry never receives a controller
        // without an event.
        this.event = Preconditions.checkNotNull(event);
        app.findManager(WorldEventRegistry.class).add(this);
    }
    public void openLeaderboard(){
        // Only an expired event opens the leaderboard, which slides in upward; otherwise the call
        // does nothing.
        if (event.isExpired()) {
            LeaderboardScreen leaderboardScreen = new LeaderboardScreen(app, false, event.getId(), 0, null);
            app.getStages().show(null, leaderboardScreen, new SlideInTransition(Direction.UP)).commit();
        }
    }
    @Override
    public void onAttach() {
        showEvent(event);
    }

    private void showEvent(WorldEvent event) {
        // While no state is set, the event is not delivered.
        if (state != null) {
            state.handleEvent(event);
        }
    }

    @Override
    public void onEventAdded(WorldEvent event) {
    }

    @Override
    public void onEventUpdated(WorldEvent event2) {

    }
}
