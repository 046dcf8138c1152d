package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * Posted when the server has sent the user's data, at login and whenever it is refreshed.
 */
public class UserDataChangedEvent extends Event {
    /** The user data as the server sent it. */
    public final UserData data;

    public UserDataChangedEvent(ObjectMap<String, Object> map) {
        this.data = new UserData(map);
    }

    /** The user data's entries by key. */
    public static class UserData {
        public final ObjectMap<String, Object> map;

        public UserData(ObjectMap<String, Object> map) {
            this.map = map;
        }
    }
}
