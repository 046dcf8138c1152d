/*
 * Drives a dance game through a state machine over its GameContext. Each update first runs the
 * current state's pending actions and then updates the state. Every transition posts a
 * StateChangeEvent with the new state's class to the atlas registry, and the listener logs enters
 * and exits. Pause and play forward to the game's listener only when they change its playing
 * status, and send PauseEvent or PlayEvent.
 */
package com.quaderio;

import com.quaderio.dance.game.screen.DanceGameScreen;
import com.quaderio.debug.Log;

/** Handles game state transitions. */
public class DanceGameController implements TickerResource, Updatable {
    /**
     * Events sent to the atlas registry by play, pause and state changes.
     */
    public static class ResultEvent extends Event {}

    public static class PlayEvent extends Event {}

    public static class PauseEvent extends Event {}

    /** Logs each state that the game enters and exits. */
    private class DanceStateListener implements StateMachine.StateListener<GameContext, GameState> {
        @Override
        public void onEnter(StateMachine<GameContext, ?> machine, GameContext target) {
            log.verboseFormat("Entered state %s", machine.getState());
        }

        @Override
        public void onExit(StateMachine<GameContext, ?> machine, GameContext target) {
            log.verboseFormat("Exiting state %s", machine.getState());
        }
    }

    public static class StateChangeEvent extends Event {
        public final Class<? extends GameState> stateClass;

        StateChangeEvent(Class<? extends GameState> clazz) {
            // Carries only the class of the new state, not the state itself.
            stateClass = Preconditions.c(clazz);
        }
    }

    private final GameContext game;
    private final StateMachine<GameContext, GameState> stateMachine;
    private final Log log = new Log(getClass());
    private final SpawnHandler<DanceGameScreen, DanceGameController> screenRef;
    private boolean paused;
    private boolean canPause;

    public DanceGameController(SpawnHandler<DanceGameScreen, DanceGameController> aScreen, GameContext aGame) {
        screenRef = Preconditions.c(aScreen);
        game = Preconditions.c(aGame);
        // The lambda runs on each state change and turns it into a posted StateChangeEvent.
        stateMachine = new StateMachine<>(game, new DanceStateListener(), (newState) -> notifyStateChange(newState));
    }

    public boolean isCanPause() {
        return canPause;
    }

    public GameContext getGame() {
        return game;
    }

    public SpawnHandler<DanceGameScreen, DanceGameController> getScreen() {
        return screenRef;
    }

    public StateMachine<GameContext, GameState> getStateMachine() {
        return stateMachine;
    }

    public boolean isPlaying() {
        // A context without a listener counts as not playing.
        return game.getListener() != null && game.getListener().isPlaying();
    }

    /** True once the game has reached its game over state or one of the states after it. */
    public boolean isFinished() {
        final GameState state = stateMachine.getState();
        return state instanceof GameOverState || state instanceof ReturnToMenuState || state instanceof PostGameState;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Unlike isPlaying, this requires a listener on the context. When the game is not playing,
     * onDone runs at once and no PauseEvent is sent.
     */
    public void pause(Task onDone, Task onError) {
        if (game.getListener().isPlaying()) {
            log.verbose("pause() DanceGame paused");
            game.getListener().pause(onDone, onError);
            game.getAtlasRegistry().send(PauseEvent.class);
        } else {
            log.verbose("pause() Not playing");
            Task.Util.run(onDone);
        }
    }

    /**
     * Mirrors pause: resumes and sends PlayEvent only when the game is not already playing,
     * otherwise onDone runs at once.
     */
    public void play(Task onDone, Task onError) {
        if (!game.getListener().isPlaying()) {
            log.verbose("play() DanceGame resumed");
            game.getListener().play(onDone, onError);
            game.getAtlasRegistry().send(PlayEvent.class);
        } else {
            log.verbose("play() Already playing");
            Task.Util.run(onDone);
        }
    }

    /**
     * Only stored and logged here; isCanPause returns it.
     */
    public void setCanPause(boolean canPause) {
        this.canPause = canPause;
        log.verboseFormat("setCanPause %b", canPause);
    }

    @Override
    public void update(float dt) {
        // Pending actions run before the state's own update, so work posted since the last frame
        // happens first.
        stateMachine.getState().runPending();
        stateMachine.getState().update(dt);
    }

    @Override
    public void dispose() {

    }

    private void notifyStateChange(GameState state) {
        game.getAtlasRegistry().post(new StateChangeEvent(state.getClass()));
    }
}
