package com.quaderio;

import com.quaderio.platform.OS;

/**
 * The services that a screen or manager of the parties feature is handed.
 */
public interface ServiceHub {
    class PauseEvent extends Event {
    }

    class ResumeEvent extends Event {
    }

    <T> T get(Class<T> type);

    EventBus getEventBus();

    OS getOS();

    ScreenManager getScreenManager();

    ScreenManager screens();

    long getTimeMillis();
}
