package com.quaderio;

/**
 * Accepts an interested listener that should be informed every time a value is set. If there's no interested listener
 * at the time a value is set, the value is stored until a listener is accepted.
 */
public class ObservableValue<T> implements TypedCallback<T> {
    private EventCallback<T> listener = null;
    private T value = null;
    private LogMessage fallback = null;

    @Override
    public synchronized void accept(EventCallback<T> listener) {
        boolean hadListener = this.listener != null;
        this.listener = listener;
        // Stored values are replayed only to the first listener; replacing a listener does not
        // replay.
        if (!hadListener) {
            // A stored value takes priority over a stored fallback, so only one is replayed.
            if (value != null) {
                setValue(value);
            } else if (fallback != null) {
                setFallback(fallback);
            }
        }
    }

    public synchronized void setValue(T value) {
        this.value = value;
        if (this.listener == null) {
            return;
        }
        if (this.value == null) {
            return;
        }
        this.listener.handle(this.value);
    }

    public synchronized void setFallback(LogMessage fallback) {
        this.fallback = fallback;
        if (this.listener == null) {
            return;
        }
        if (this.fallback == null) {
            return;
        }
        this.listener.logEvent(this.fallback);
    }
}
