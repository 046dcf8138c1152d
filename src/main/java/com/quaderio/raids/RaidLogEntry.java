/*
 * Builds one raid log entry from a generic response map. The constructor turns the "type" string
 * into RaidLogType first, then passes the remaining entries to Json.readFields, which fills this
 * entry's public fields. The parser is set to ignore unknown fields, so keys with no matching
 * field do not fail the read.
 */
package com.quaderio.raids;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.util.Json;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;

public class RaidLogEntry implements Serializable {
    public enum RaidLogType {
        ATTACK ("attack"),
        COMPLETE ("complete"),
        ;

        /**
         * Linear search over the lowercase wire strings, not the constant names: "attack" gives
         * ATTACK, while "ATTACK", any unlisted string or null gives null, because equals(null) is
         * false.
         */
        public static RaidLogType fromName(String name) {
            for (RaidLogType t : values()) {
                if (t.name.equals(name)) {
                    return t;
                }
            }
            return null;
        }

        /**
         * Wire string used in the data, which differs from the constant's Enum.name().
         */
        public final String name;

        RaidLogType (String name) {
            this.name = name;
        }
    }

    public String specialId;
    public Array<ServerInventory.ServerItem> boss;
    public ServerInventory inventory;
    public String raidId;
    public boolean admin;
    public RaidLogType type;
    public String login;
    public TimeUtils.Timestamp timestamp;
    public String progress;
    public String congratsId;
    public ObjectMap<String, Object> stats;
    public String rewardText;
    public Reward reward;
    public String title;
    public String category;
    public String description;
    public String iconUrl;
    public String userId;

    public RaidLogEntry(ObjectMap<String, Object> data) {
        // If the key is missing or unknown, type stays null, and the entry is still filled from
        // the other fields.
        this.type = RaidLogType.fromName(data.i("type"));

        // The key removal works on this new map, so the caller's data map is not changed by it.
        OrderedMap<String, Object> fields = new OrderedMap<String, Object>();
        fields.a(data);
        // "type" was already parsed above, so remove it
        fields.j("type");

        // parse the remaining fields into this entry
        Json parser = new Json();
        parser.setIgnoreUnknownFields(true);
        // readFields writes into this instance; because "type" is gone, the raw string is never
        // offered to the enum field that was already set.
        parser.readFields(this, fields);
    }
}
