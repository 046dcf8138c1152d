/*
 * Serializable quest model with a title, message, type, id, place and an optional GoInfo that
 * describes where the player should be sent. GoInfo.fromMap builds a fresh GoInfo from a GdxMap
 * keyed by the snake_case forms of its field names. The TYPE_ constants name the destination kinds
 * that the type string can hold, and each kind uses a different subset of the other fields.
 * toString prints only the id and type.
 */
package com.quaderio.quests;

import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.gacha.Gacha;

import java.io.Serializable;

public class Quest implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored Quest objects readable after compatible class changes;
     * changing it makes Java serialization reject old data with InvalidClassException.
     */
    private static final long serialVersionUID = 3148831201146557401L;

    /**
     * Describes where a player should go in order to complete a quest.
     */
    public static class GoInfo implements Serializable {
        public static final String TYPE_TRADERS = "traders";
        public static final String TYPE_VIP = "vip";
        public static final String TYPE_PLACE = "place";
        public static final String TYPE_ENTITY = "entity";
        public static final String TYPE_SHOW_GACHA = "gacha_show";
        public static final String TYPE_SPIN_GACHA = "gacha_spin";
        public static final String TYPE_HUD = "hud";
        public static final String TYPE_POPUP = "popup";
        public static final String TYPE_REWARD_INBOX = "reward_inbox";
        public static final String TYPE_GENERATORS = "generators";
        public static final String TYPE_EVENT = "event";
        public static final String TYPE_EVENT_LIVE = "event_live";
        public static final String TYPE_MAIN_MENU = "main_menu";
        public static final String TYPE_BEAT_RADIO = "beat_radio";
        public static final String TYPE_URL = "url";
        public static final String TYPE_WEBVIEW = "webview";
        public static final String TYPE_URL_FB = "url_fb";
        public static final String TYPE_SHARE = "share";

        // What "type" of destination this is.
        public String type;

        // Different things must be set depending on type.
        public String place;
        public String id;
        public Gacha gacha;
        public String url;
        public ObjectMap<String, Object> popupData;
        public String placement;
        public String text;

        /**
         * Presentation flags for the destination; all are false on a GoInfo created with new.
         */
        public boolean showArrow;
        public boolean panCamera;
        public boolean interact;
        public boolean action;
        public boolean ignoreInteract;
        public boolean blockInput;
        public boolean dim;

        /**
         * Each call returns a new GoInfo. The string and flag fields are assigned on every call,
         * while gacha and popupData stay null unless the map passes the a() check for "gacha" or
         * "popup_data".
         */
        public static GoInfo fromMap(GdxMap<String, Object> map) {
            final GoInfo go = new GoInfo();
            go.type = map.i("type");
            go.place = map.i("place");
            go.id = map.i("id");
            go.showArrow = map.c("show_arrow");
            go.panCamera = map.c("pan_camera");
            go.interact = map.c("interact");
            go.action = map.c("action");
            go.ignoreInteract = map.c("ignore_interact");
            go.blockInput = map.c("block_input");
            go.dim = map.c("dim");
            go.url = map.i("url");
            if (map.a("gacha")) {
                // The Gacha is filled with putAll on a newly created instance rather than being
                // assigned directly from the map.
                final Gacha gacha = new Gacha();
                gacha.putAll(map.g("gacha"));
                go.gacha = gacha;
            }
            go.text = map.i("text");
            if (map.a("popup_data")) {
                go.popupData = map.g("popup_data");
            }
            go.placement = map.i("placement");
            return go;
        }

        @Override
        public String toString() {
            // Only id and type are shown, so a URL destination with no id prints as <GoInfo
            // id=null type=url/>.
            return "<GoInfo id=" + id + " type=" + type + "/>";
        }
    }

    public String title;
    public String message;
    public String type;
    public String id;
    public String place;
    public GoInfo go;
}
