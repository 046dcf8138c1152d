/*
 * Declares a handler that turns a TimestampedEvent into an EntityId, with success and failure
 * hooks, plus Result, which pairs an id with its event.
 */
package com.quaderio;

import com.amazon.ags.storage.OfflineEventException;

public interface OfflineSyncHandler {

    /**
     * Processes the {@code TimestampedEvent}.
     *
     * @throws OfflineEventException
     *         if the event could not be processed.
     */
    public EntityId process(final TimestampedEvent method) throws OfflineEventException;

    public void onSuccess();

    public void onFailure();

    public static class Result {
        private final TimestampedEvent data;
        private final EntityId id;

        /**
         * Note the argument order: id first, then the event.
         */
        public Result(final EntityId id, final TimestampedEvent data) {
            this.data = data;
            this.id = id;
        }

        public EntityId getId() {
            return id;
        }

        public TimestampedEvent getData() {
            return data;
        }
    }

}
