/*
 * Keeps the current region, place, room, room id and session key in memory. They are filled either
 * by the setters or, for place, session key and room, in one step by onRoomJoined from a
 * request_room response. The constructor registers on the app event bus for DanceData events, and
 * each such event calls clear; dispose unregisters the listener. getPlace falls back to the
 * config's default place when none is set.
 */
package com.quaderio.settings;

import com.quaderio.App;
import com.quaderio.DanceData;
import com.quaderio.Disposable;
import com.quaderio.api.RequestRoomRequest;

import java.io.Serializable;

/**
 * Holds the place, room and session values derived from the request_room api
 * that a place needs to work.
 */
public class PlaceManager implements Disposable {
    /**
     * region is set only through setRegion, and clear never resets it.
     */
    private String region, place;
    private RoomInfo room;
    /**
     * roomId is stored apart from room, so it outlives clear and a later setRoom(null).
     */
    private String roomId, sessionKey;

    /**
     * Join details carried inside a RoomInfo.
     */
    public static class JoinInfo implements Serializable {
        public String roomId;
        public String place;
        public String placeImage;
        public boolean canJoin;
    }

    public static class RoomInfo implements Serializable {
        public String host;
        public int port;
        public String id;
        public String name;
        public int[] count;
        public JoinInfo joinInfo;
    }

    public PlaceManager() {
        listenForLogout();
    }

    @Override
    public void dispose() {
        App.getEventBus().unregister(this);
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPlace() {
        if (place == null)
            setPlace(App.getConfig().getDefaultPlace());
        return place;
    }

    public void setPlace(String place) {
        // Rejects null so that getPlace never returns null through this path.
        if (place == null)
            throw new NullPointerException("Place must not be null");
        this.place = place;
    }

    /**
     * Can be null when no room information has been set.
     */
    public RoomInfo getRoom() {
        return room;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void onRoomJoined(String place, RequestRoomRequest.RequestRoomResponse response) {
        // Writes place directly, skipping setPlace's null check, and leaves roomId as it was even
        // though room changes.
        this.place = place;
        this.sessionKey = response.sessionKey;
        this.room = response.room;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void clear() {
        // Leaves region and roomId untouched, so a later getPlace falls back to the config
        // default.
        room = null;
        sessionKey = null;
        place = null;
    }

    public void setRoom(RoomInfo room) {
        this.room = room;
        // A null room clears room but keeps the previous roomId; otherwise roomId follows room.id.
        if (room != null)
            roomId = room.id;
    }

    private void listenForLogout() {
        // Any DanceData event on the bus clears place, room and session key; dispose must run to
        // stop this.
        App.getEventBus().register(this, DanceData.class, e -> clear());
    }
}
