package com.quaderio;

import java.util.function.Consumer;

/**
 * Holds the current state of a context and moves it from state to state: the old state is exited
 * and the new one entered, each told the machine and the context.
 *
 * @param <C> the context the states act on
 * @param <S> the type of the states
 */
public class StateMachine<C, S extends StateMachine.StateListener> {
    /** Told when a state is entered and exited. */
    public interface StateListener<C, T> {
        void onEnter(StateMachine<C, ?> machine, C target);

        void onExit(StateMachine<C, ?> machine, C target);
    }

    private final C context;
    private final StateListener<C, ?> listener;
    private final Consumer<S> onChange;
    private S state;

    /**
     * @param listener told of every state entered and exited, or null
     * @param onChange told of each new state, or null
     */
    public StateMachine(C context, StateListener<C, ?> listener, Consumer<S> onChange) {
        this.context = context;
        this.listener = listener;
        this.onChange = onChange;
    }

    public StateMachine(C context) {
        this(context, null, null);
    }

    public S getState() {
        return state;
    }

    public C getContext() {
        return context;
    }

    /** Exits the current state, if any, and enters the new one. */
    public void setState(S newState) {
        Preconditions.checkNotNull(newState);
        S old = state;
        if (old != null) {
            old.onExit(this, context);
            if (listener != null) {
                listener.onExit(this, context);
            }
        }
        state = newState;
        newState.onEnter(this, context);
        if (listener != null) {
            listener.onEnter(this, context);
        }
        if (onChange != null) {
            onChange.accept(newState);
        }
    }

    /** Exits the current state, if any, and enters the new one. */
    public void enter(S newState) {
        setState(newState);
    }
}
