/*
 * Delivers events to listeners, keyed by the event's exact class. Each subscription records an
 * owner, a thread preference and a listener. Listeners are added either directly or by
 * register(owner), which reflects over the owner's annotated methods and wraps each one as a
 * listener. post looks up the exact runtime class, copies that list under the lock and delivers
 * outside it; a MAIN listener reached from another thread is queued to the main thread. Removal
 * goes by owner identity, and the many alias methods all end in subscribe, unregister or post.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.screen.annotations.ScreenAnnotations;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers posted events to the listeners subscribed to the event's class. Each listener belongs
 * to an owner, through which it is unsubscribed.
 */
public class EventBus {

    /**
     * Owners are compared by identity (==) on removal, so an equal but different object removes
     * nothing.
     */
    private static final class Subscription {
        final Object owner;
        final ThreadUtils.ThreadPreference thread;
        final EventListener<Object> listener;

        Subscription(Object owner, ThreadUtils.ThreadPreference thread, EventListener<Object> listener) {
            this.owner = owner;
            this.thread = thread;
            this.listener = listener;
        }
    }

    /**
     * Guarded by this object's monitor; a list emptied by removal stays in the map.
     */
    private final Map<Class<?>, List<Subscription>> subscriptions = new HashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <T> void subscribe(Object owner, ThreadUtils.ThreadPreference thread, Class<T> type, EventListener<T> listener) {
        // thread is not checked; a null preference is not MAIN, so deliver calls it at once, just
        // as it does for ANY.
        if (owner == null || type == null || listener == null) {
            throw new NullPointerException();
        }
        List<Subscription> list = subscriptions.get(type);
        if (list == null) {
            list = new ArrayList<>();
            subscriptions.put(type, list);
        }
        // Duplicates are kept: subscribing the same listener twice makes it run twice for each
        // event.
        list.add(new Subscription(owner, thread, (EventListener<Object>) listener));
    }

    public <T> void subscribe(Object owner, Class<T> type, EventListener<T> listener) {
        // ANY listeners run on whatever thread calls post.
        subscribe(owner, ThreadUtils.ThreadPreference.ANY, type, listener);
    }

    public <T> void register(Object owner, Class<T> type, EventListener<T> listener) {
        subscribe(owner, type, listener);
    }

    public <T> void on(Object owner, Class<T> type, EventListener<T> listener) {
        subscribe(owner, type, listener);
    }

    /**
     * Subscribes the methods of the owner's class and its superclasses that carry one of the event
     * annotations of {@link ScreenAnnotations}: Subscribe, ThreadedCall, ThreadedHandler, Listener,
     * EventListener, EventHandler or OnEvent. A method takes the event or no argument.
     */
    public void register(Object owner) {
        // getDeclaredMethods includes private methods, and the loop climbs through the
        // superclasses; calling register twice subscribes every method twice.
        for (Class<?> c = owner.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                ScreenAnnotations.Subscribe subscribe = method.getAnnotation(ScreenAnnotations.Subscribe.class);
                if (subscribe != null) {
                    // A method carrying several of these annotations is subscribed once for each
                    // of them.
                    subscribeMethod(owner, method, subscribe.thread(), subscribe.event());
                }
                ScreenAnnotations.ThreadedCall call = method.getAnnotation(ScreenAnnotations.ThreadedCall.class);
                if (call != null) {
                    // The listener element wins unless it is left as Event.class; for example,
                    // @ThreadedCall(listener = EnergyAPI.RefillSucceeded.class) subscribes to
                    // RefillSucceeded.
                    subscribeMethod(owner, method, call.thread(), call.listener() != Event.class ? call.listener() : call.event());
                }
                ScreenAnnotations.ThreadedHandler handler = method.getAnnotation(ScreenAnnotations.ThreadedHandler.class);
                if (handler != null) {
                    // One subscription per listed class, all calling the same method.
                    for (Class<?> type : handler.listeners()) {
                        subscribeMethod(owner, method, handler.thread(), type);
                    }
                }
                ScreenAnnotations.Listener listener = method.getAnnotation(ScreenAnnotations.Listener.class);
                if (listener != null) {
                    // Listener, EventListener, EventHandler and OnEvent always deliver on the main
                    // thread.
                    subscribeMethod(owner, method, ThreadUtils.ThreadPreference.MAIN, listener.value());
                }
                ScreenAnnotations.EventListener eventListener = method.getAnnotation(ScreenAnnotations.EventListener.class);
                if (eventListener != null) {
                    subscribeMethod(owner, method, ThreadUtils.ThreadPreference.MAIN, eventListener.event());
                }
                // These two name the event class by one of two elements; Object.class marks the
                // unused one.
                ScreenAnnotations.EventHandler eventHandler = method.getAnnotation(ScreenAnnotations.EventHandler.class);
                if (eventHandler != null) {
                    subscribeMethod(owner, method, ThreadUtils.ThreadPreference.MAIN,
                            eventHandler.type() != Object.class ? eventHandler.type() : eventHandler.listener());
                }
                ScreenAnnotations.OnEvent onEvent = method.getAnnotation(ScreenAnnotations.OnEvent.class);
                if (onEvent != null) {
                    subscribeMethod(owner, method, ThreadUtils.ThreadPreference.MAIN,
                            onEvent.event() != Object.class ? onEvent.event() : onEvent.type());
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void subscribeMethod(Object owner, Method method, ThreadUtils.ThreadPreference thread, Class<?> type) {
        // Needed so private handler methods, such as EnergyPurchaseScreen.onRefillSucceeded, can
        // be invoked.
        method.setAccessible(true);
        // Decided once per method: exactly one parameter receives the event; otherwise the method
        // is called with no arguments.
        final boolean withEvent = method.getParameterCount() == 1;
        subscribe(owner, thread, (Class<Object>) type, event -> {
            try {
                if (withEvent) {
                    method.invoke(owner, event);
                } else {
                    method.invoke(owner);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                // The handler's own RuntimeException reaches the caller unwrapped; checked
                // exceptions and Errors come back wrapped in a RuntimeException.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            }
        });
    }

    /** Removes every listener of the owner. */
    public synchronized void unregister(Object owner) {
        for (List<Subscription> list : subscriptions.values()) {
            // Covers every event type at once; the emptied lists remain in the map.
            list.removeIf(s -> s.owner == owner);
        }
    }

    public void unsubscribe(Object owner) {
        unregister(owner);
    }

    public void unsubscribeAll(Object owner) {
        unregister(owner);
    }

    public void removeListeners(Object owner) {
        unregister(owner);
    }

    /** Removes the owner's listeners of one event type. */
    public synchronized void unsubscribe(Object owner, Class<?> type) {
        List<Subscription> list = subscriptions.get(type);
        if (list != null) {
            list.removeIf(s -> s.owner == owner);
        }
    }

    /** Delivers the event to the listeners of its class. */
    public void post(Object event) {
        List<Subscription> targets;
        synchronized (this) {
            // The exact class is used: posting a BareEvent does not reach listeners subscribed to
            // Event.
            List<Subscription> list = subscriptions.get(event.getClass());
            if (list == null || list.isEmpty()) {
                return;
            }
            // The copy lets listeners subscribe or unregister during delivery without a
            // ConcurrentModificationException; a listener removed mid-post still receives this
            // event.
            targets = new ArrayList<>(list);
        }
        for (Subscription s : targets) {
            // If a listener called in place throws, the listeners after it in the list do not
            // receive the event.
            deliver(s, event);
        }
    }

    /** Posts a new instance of the class, made with its no-argument constructor. */
    public void post(Class<?> type) {
        post(newEvent(type));
    }

    public void fire(Object event) {
        post(event);
    }

    public void fire(Class<?> type) {
        post(type);
    }

    /**
     * Routing uses event.getClass(); the type argument does not affect which listeners run.
     */
    public <T> void fire(Class<T> type, T event) {
        post(event);
    }

    public void dispatch(Object event) {
        post(event);
    }

    public void publish(Object event) {
        post(event);
    }

    public void send(Object event) {
        post(event);
    }

    public void postByType(Class<?> type) {
        post(type);
    }

    public void publishClass(Class<?> type) {
        post(type);
    }

    public void publishNew(Class<?> type) {
        post(type);
    }

    public synchronized int getListenerCount() {
        int count = 0;
        // Counts across every type, duplicates included.
        for (List<Subscription> list : subscriptions.values()) {
            count += list.size();
        }
        return count;
    }

    /** Prints each event type with the owners of its listeners. */
    public synchronized void dump(PrintStream out) {
        for (Map.Entry<Class<?>, List<Subscription>> entry : subscriptions.entrySet()) {
            // Skips the empty lists that removals leave behind.
            if (entry.getValue().isEmpty()) {
                continue;
            }
            out.println(entry.getKey().getName() + " (" + entry.getValue().size() + ")");
            for (Subscription s : entry.getValue()) {
                out.println("  " + s.owner.getClass().getName() + " [" + s.thread + "]");
            }
        }
    }

    private void deliver(Subscription s, Object event) {
        // MAIN listeners called from another thread run on the main thread once the application
        // exists; until then, and for ANY listeners, the event is delivered at once.
        if (s.thread == ThreadUtils.ThreadPreference.MAIN && !ThreadUtils.isMainThread() && Gdx.b != null) {
            // postRunnable queues the call, so the listener runs after post returns and its
            // exceptions never reach the poster.
            Gdx.b.postRunnable(() -> s.listener.onEvent(event));
        } else {
            s.listener.onEvent(event);
        }
    }

    private static Object newEvent(Class<?> type) {
        try {
            // The declared constructor is made accessible, so a private no-argument constructor
            // also works; without one, a RuntimeException naming the class is thrown.
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create event " + type.getName(), e);
        }
    }
}
