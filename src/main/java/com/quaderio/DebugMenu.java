package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.debug.DebugConsoleScreen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the realtime topics that the managers are subscribed to, so that they can be restored
 * after a reconnect, and opens the debug console.
 */
public class DebugMenu extends ManagedListener {
    /** Marks a screen that the debug menu lists. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Listed {
    }

    /** Posted when the subscriptions have been restored, with their topics. */
    public static class SubscriptionsRestored extends Event {
        private final Array<String> topics;

        public SubscriptionsRestored(Array<String> topics) {
            this.topics = topics;
        }

        public Array<String> getTopics() {
            return topics;
        }
    }

    private final Set<String> topics = new LinkedHashSet<>();

    public DebugMenu(App app) {
        super(app);
    }

    public synchronized void subscribe(String topic) {
        topics.add(topic);
    }

    public synchronized void unsubscribe(String topic) {
        topics.remove(topic);
    }

    /** Opens the debug console over the current screen. */
    public void open() {
        App.getStageManager().pushScreenWithTransition(null, new DebugConsoleScreen(), new ResumeTransition()).runSequence();
    }
}
