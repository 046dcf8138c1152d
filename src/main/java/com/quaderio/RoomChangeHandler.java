/*
 * Applies room changes to PlaceManager: a RoomChangeEvent takes effect when forced, when no room
 * is set, or when its room id differs; for example, with current room "a", a non-forced event for
 * "a" is ignored. Applying stores the room and session key, posts a room unlock and announces the
 * join.
 */
package com.quaderio;

import com.quaderio.settings.PlaceManager;

/** Handles RoomChangeEvent to update the current PlaceManager.RoomInfo */
public class RoomChangeHandler extends EngineSystem {
    @Override
    public void registerListeners() {
        App.getEventBus().register(this, RoomChangeEvent.class, event -> {
            PlaceManager manager = App.getManager(PlaceManager.class);
            final PlaceManager.RoomInfo currentRoom = manager.getRoom();
            if (event.forced || currentRoom == null || !currentRoom.id.equals(event.roomInfo.id)) {
                manager.setRoom(event.roomInfo);
                manager.setSessionKey(event.roomName);
                // Make sure players can join again
                App.getEventBus().post(new RoomEvent.RoomLockChanged(false));
                // Announce the joined room
                App.getEventBus().post(new RoomEvent.RoomJoinEvent(event.roomInfo, event.roomName));
            }
        });
    }

    /**
     * Indicates that we have joined a new room.
     */
    public static class RoomChangeEvent extends Event {
        public final PlaceManager.RoomInfo roomInfo;
        public final String roomName;
        public final boolean forced;

        public RoomChangeEvent(PlaceManager.RoomInfo roomInfo, String roomName, boolean forced) {
            // roomInfo must be non-null because the handler compares its id; roomName may be null
            // and is stored as the session key.
            if (roomInfo == null) {
                throw new NullPointerException("RoomInfo must not be null");
            }

            this.roomInfo = roomInfo;
            this.roomName = roomName;
            this.forced = forced;
        }
    }
}
