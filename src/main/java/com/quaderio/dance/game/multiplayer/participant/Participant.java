/*
 * Describes one player in a multiplayer match, built from a map: id, kind, name, administrator
 * flag, pr, rank and victory points, plus either an inventory or an image appearance. A static
 * block registers a JSON deserializer so Type values stored as strings map back through
 * fromString. getLeaderboardUrl only works when the image branch was taken.
 */
package com.quaderio.dance.game.multiplayer.participant;

import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.InventoryFactory;
import com.quaderio.Preconditions;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.util.Json;

import java.io.Serializable;

public class Participant implements Serializable {
    public enum Type {
        LOCAL, REMOTE, VIP;

        /**
         * Names must match exactly in lowercase; any other string throws IllegalArgumentException,
         * and null throws NullPointerException from the string switch.
         */
        public static Type fromString(String type) {
            switch (type) {
                case "local":
                    return LOCAL;
                case "remote":
                    return REMOTE;
                case "vip":
                    return VIP;
                default:
                    throw new IllegalArgumentException(type);
            }
        }
    }

    static {
        Json.register(Type.class, new GdxJson.b() {
            @Override
            public Object c(GdxJson json, Object jsonData, Class type) {
                return deserialize(json, jsonData, type);
            }

            public Type deserialize(GdxJson json, Object jsonData, Class type) {
                final String value;
                // Only string JSON values are accepted; anything else fails with a
                // RuntimeException before fromString is reached.
                if (jsonData instanceof String) {
                    value = (String) jsonData;
                } else {
                    throw new RuntimeException("Cannot deserialize CurrencyType, it isn't a String");
                }
                return Type.fromString(value);
            }
        });
    }

    public final String id;
    public final Type type;
    public final String name;
    public final boolean administrator;
    public ServerInventory inventory;
    public ImageAppearance image;
    public int pr;
    public int victoryPoints;
    public int rank;

    public Participant(GdxMap<String, Object> map) {
        this.id = Preconditions.checkNotNull(map.i("id"));
        this.type = Type.fromString(map.i("type"));
        this.name = Preconditions.checkNotNull(map.i("name"));
        // Inventory takes precedence: when both inventory and image are present only inventory is
        // set, image stays null and getLeaderboardUrl throws.
        if(map.g("inventory") != null) {
            this.inventory = InventoryFactory.parseInventory(map.g("inventory"));
        } else if (map.g("image") != null) {
            this.image = ImageAppearance.fromMap(map.g("image"));
        }
        this.administrator = map.c("administrator");
        this.pr = map.e("pr");
        // -1 stands for an unset rank or victory-point count, the same default the private
        // constructor uses.
        this.rank = map.a("rank") ? map.e("rank") : -1;
        this.victoryPoints = map.a("vp") ? map.e("vp") : -1;
    }

    /**
     * Private no-argument constructor with null identity fields, a false administrator flag, pr 0
     * and the -1 rank and victory-point defaults.
     */
    private Participant() {
        this.id = null;
        this.name = null;
        this.type = null;
        this.administrator = false;
        this.pr = 0;
        this.rank = -1;
        this.victoryPoints = -1;
    }

    /**
     * Throws NullPointerException with a message instead of returning null when there is no image
     * or its leaderboard is null.
     */
    public String getLeaderboardUrl() {
        if(image == null || image.getLeaderboard() == null) {
            throw new NullPointerException("Participant does not have a leaderboard url");
        }
        return image.getLeaderboard();
    }

    @Override
    public String toString() {
        return "<Participant id='" + id + "' name='" + name  + "' administrator=" + administrator + "/>";
    }
}
