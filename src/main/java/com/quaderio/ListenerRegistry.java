/*
 * Keeps at most one ErrorCallback per concrete class and forwards each error to all of them,
 * passing itself as the source. It is backed by a ConcurrentHashMap.
 */
package com.quaderio;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ListenerRegistry {
	private Map<Class<?>, ErrorCallback> listeners = new ConcurrentHashMap<>();
	private final Class<?> ownerClass;

	public ListenerRegistry(Class<?> ownerClass) {
		this.ownerClass = ownerClass;
	}

	public Class<?> getOwnerClass() {
		return ownerClass;
	}

	public void addListener(ErrorCallback listener) {
		// A null listener is ignored without error.
		if (listener == null) {
			return;
		}
		// Listeners are keyed by runtime class, so a second listener of the same class is ignored
		// and the first one stays.
		if (!listeners.containsKey(listener.getClass())) {
			listeners.put(listener.getClass(), listener);
		}
	}

	public Collection<ErrorCallback> getListeners() {
		// Returns the map's live values view, so listeners added later appear in it.
		return listeners.values();
	}

	public void notifyError(String error, Throwable throwable) {
		for (ErrorCallback listener : getListeners()) {
			listener.onError(this, error, throwable);
		}
	}
}
