package com.quaderio;

import com.quaderio.assetmanager.AssetQueue;

/**
 * Maintains timing information about the current engine state and provides access to the event system. Also provides
 * access to the current screen.
 */
public interface EngineContext extends Disposable {
    /** Elapsed time in seconds, period since last frame */
    float getDeltaTime();

    /**
     * Returns the asset queue provider for the category.
     */
    AssetQueueProvider createQueue(AssetQueue.AssetQueueCategory category);

    /** @return the {@code EventBus} for the engine */
    EventBus getEventBus();

    /** {@link #getEventBus} under the name that components use. */
    default EventBus getEvents() {
        return getEventBus();
    }

    /** Get the current screen */
    BaseScreen getScreen();

    /** Shutdown the engine */
    void shutdown();
}
