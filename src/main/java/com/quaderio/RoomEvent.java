package com.quaderio;

import com.quaderio.settings.PlaceManager;

/** Events about the current room */
public class RoomEvent extends Event {

    public static class RoomLockChanged extends Event {
        public final boolean locked;

        public RoomLockChanged(boolean locked) {
            this.locked = locked;
        }
    }

    public static class RoomJoinEvent extends Event {
        public final PlaceManager.RoomInfo room;
        public final String roomName;

        public RoomJoinEvent(PlaceManager.RoomInfo room, String roomName) {
            // The room passes through Preconditions.c before it is stored. The room name is stored as given.
            this.room = Preconditions.c(room);
            this.roomName = roomName;
        }
    }
}
