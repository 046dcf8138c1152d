package com.quaderio;

/**
 * Moves the game's timeline on: each tick while the game is not paused, the elapsed game time is
 * sent to the note event listeners of the {@link GameListener}, once per new time.
 */
public class TimelineController extends GameController<Object> {
    private long lastTime = -1;

    public TimelineController(GameContext context) {
        super(context, new DeferredRegistry.Holder.DefaultHolder());
    }

    @Override
    protected void update(float delta) {
        if (game.isPaused()) {
            return;
        }
        final GameListener input = game.getService(GameListener.class);
        final long time = game.getElapsedTime();
        if (input != null && time != lastTime) {
            lastTime = time;
            input.listener.onTime(time);
        }
    }
}
