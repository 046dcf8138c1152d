/*
 * Gives each subclass a Log named after its runtime class and makes it a state listener.
 */
package com.quaderio;

import com.quaderio.debug.Log;

public abstract class LoggedBase<T extends LoggedBase<T>> implements StateMachine.StateListener<GameContext, T> {
    protected final Log log = new Log(getClass());
}
