/*
 * Base for game states, run by a state machine whose enter and exit callbacks map to begin and
 * end. begin stores the machine and context, subscribes the state to the controllers it names,
 * then calls onBegin. end reverses this and marks the state exited. Actions passed to post wait in
 * a queue until runPending runs them, which the controller does before each update.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;

import java.util.ConcurrentModificationException;

/** Base class for game states. */
public abstract class GameState extends LoggedBase implements Updatable {
    /**
     * Both are set in begin and cleared in end, so they are null outside the active period.
     */
    protected StateMachine<GameContext, GameState> stateMachine;
    protected GameContext context;
    // True while running pending items
    private volatile boolean running;
    /** Queue of pending items, guarded by itself. */
    private final Array<Runnable> pending = new Array<>(16);
    // Set when the state ends; stops running further pending items
    private volatile boolean exited;
    /** Subscriptions while state is running, to requested GameController classes, or null if none. */
    private final Class<? extends GameController<?>>[] subscriptions;

    /**
     * The raw listener callbacks cast the target to GameContext.
     */
    @Override
    public void onExit(StateMachine machine, Object target) {
        end(machine, (GameContext) target);
    }

    @Override
    public void onEnter(StateMachine machine, Object target) {
        begin(machine, (GameContext) target);
    }

    protected GameState() {
        this.subscriptions = null;
    }

    /**
     * Each class named here is looked up in the context's services and gets this state added on
     * begin and removed on end.
     */
    @SafeVarargs
    protected GameState(Class<? extends GameController<?>>... subscriptions) {
        this.subscriptions = subscriptions;
    }

    /**
     * The subscriptions go in before onBegin, so controllers can reach the state while it sets up.
     */
    public final void begin(StateMachine<GameContext, GameState> newStateMachine, GameContext newContext) {
        newStateMachine = Preconditions.c(newStateMachine);
        stateMachine = newStateMachine;
        context = Preconditions.c(newContext);
        subscribe();
        onBegin();
    }

    /**
     * onEnd still sees the machine and context, which are cleared only afterwards. Setting exited
     * stops runPending after the action that caused the exit.
     */
    public final void end(StateMachine<GameContext, GameState> newStateMachine, GameContext newContext) {
        unsubscribe();
        onEnd();
        stateMachine = null;
        context = null;
        exited = true;
    }

    /**
     * Resets the context's listener track on each update when one exists; this needs context, so
     * it must not run after end.
     */
    @Override
    public void update(float dt) {
        GameTracks.GameTrack track = context.getListener();
        if (track != null) {
            track.reset();
        }
    }

    /**
     * The lock is reentrant, so a pending action that posts on the running thread sees running and
     * throws. Other threads wait for the lock instead.
     */
    protected final void post(Runnable action) {
        synchronized (pending) {
            if (running) {
                throw new ConcurrentModificationException();
            }
            pending.a(action);
        }
    }

    /**
     * Actions run in the order they were posted. If one of them ends the state, the actions after
     * it are not run.
     */
    final void runPending() {
        synchronized (pending) {
            if (pending.size > 0) {
                running = true;
                exited = false;
                for (Runnable p : pending) {
                    p.run();
                    if (exited) {
                        break;
                    }
                }
                pending.a();
                running = false;
            }
        }
    }

    /**
     * Each subscribed controller class must be registered in the context's services.
     */
    private <T> void subscribe() {
        if (subscriptions != null) {
            for (Class<? extends GameController<?>> key : subscriptions) {
                final GameController controller = context.getServices().getService(key);
                controller.add(this);
            }
        }
    }

    private <T> void unsubscribe() {
        if (subscriptions != null) {
            for (Class<? extends GameController<?>> key : subscriptions) {
                final GameController controller = context.getServices().getService(key);
                controller.remove(this);
            }
        }
    }

    protected abstract void onBegin();

    /** Called by end after unsubscribing; does nothing unless a state has something to undo. */
    protected void onEnd() {
    }
}
