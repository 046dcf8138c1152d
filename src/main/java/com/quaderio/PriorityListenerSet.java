package com.quaderio;

/**
 * <p>
 *     Represents an object which maintains an ordered list of listeners of generic type T.
 * </p>
 *
 * @see ListenerProxy
 * @see DeferredRegistry
 */
public interface PriorityListenerSet<T> {
	/**
	 * A higher priority is called before a lower one.
	 */
	void add(T listener, int priority);
}
