/*
 * Queues incoming JSON messages and runs their handlers from processMessages. Messages arrive
 * through enqueue or a MessageEvent and pass through the MessageSink, which decides what enters
 * pendingMessages. processMessages drains that queue into main-thread tasks: one per matching
 * handler type, plus one posting TypedScreenData. It then runs the tasks until none remain or the
 * router is paused, and tasks left while paused wait for a later call.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.debug.Log;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class RoomMessageRouter implements Resettable {
    /**
     * Both queues are LinkedBlockingQueue, so enqueue and processMessages can touch them
     * concurrently.
     */
    private final Queue<JsonMessage> pendingMessages = new LinkedBlockingQueue<>();
    private final Array<MessageHandler> handlers = new Array<>();
    private final Queue<Runnable> mainThreadQueue = new LinkedBlockingQueue<>();
    private final MessageSink routerProvider;
    private EntityManager world;
    /**
     * Volatile and reread before each task, so a handler that pauses the router stops the
     * remaining tasks in the same call.
     */
    private volatile boolean paused;

    public RoomMessageRouter(Task.Producer<MessageSink> routerProvider) {
        this.routerProvider = Preconditions.copy(routerProvider.get());

        App.getEventBus().subscribe(this, MessageEvent.class, this::onMessageEvent);
    }

    public void enqueue(JsonMessage message) {
        routerProvider.route(message, pendingMessages);
    }

    public void addHandler(MessageHandler handler) {
        handlers.a(handler);
    }

    @Override
    public void dispose() {
        for (MessageHandler handler : handlers)
            handler.dispose();

        App.getEventBus().unsubscribe(this);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setWorld(EntityManager world) {
        this.world = world;
    }

    public void processMessages() {
        while (true) {
            final JsonMessage message = pendingMessages.poll();
            if (message == null)
                break;
            final ObjectMap<String, Object> data = message.data;
            // A message without a class name is logged and dropped.
            if (message.className != null) {
                for (final MessageHandler handler : handlers) {
                    for (final String type : handler.getMessageTypes()) {
                        if (type.equals(message.className)) {
                            // world is read when the task runs, not when it is queued.
                            mainThreadQueue.add(() -> handler.handle(RoomMessageRouter.this, world, type, data));
                        }
                    }
                }
                // Every classed message also reaches the event bus as TypedScreenData, after its
                // handler tasks.
                mainThreadQueue.add(() -> {
                    final TypedScreenData screenData = new TypedScreenData(data);
                    App.getEventBus().post(screenData);
                });
            } else
                Log.logError("No class! " + message.data);
        }

        while (!paused) {
            final Runnable runnable = mainThreadQueue.poll();
            if (runnable == null)
                break;
            runnable.run();
        }
    }

    /**
     * Bus messages take the same path through the sink as direct enqueue calls.
     */
    private void onMessageEvent(MessageEvent event) {
        enqueue(new JsonMessage(event.data));
    }

    public static class MessageEvent extends Event {
        ObjectMap<String, Object> data;
    }

    public interface MessageSink {
        public void route(JsonMessage message, Queue<JsonMessage> pendingMessages);
    }
}
