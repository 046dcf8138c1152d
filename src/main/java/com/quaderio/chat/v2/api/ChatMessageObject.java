/*
 * A chat message as received from the API, with the wire names of its types and the colors the UI
 * draws each type in. Instances are immutable once built, and identity rests on uuid alone: equals
 * and hashCode use only that field. Sorting uses timestamps, except that two messages with the
 * same uuid always compare as 0.
 */
package com.quaderio.chat.v2.api;

import com.badlogic.gdx.graphics.Color;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.app.ui.Style;
import com.squareup.moshi.Json;
import com.quaderio.ObjectUtils;

import java.io.Serializable;

/**
 * Objectification of a chat message
 */
public class ChatMessageObject implements Serializable, Comparable {
    /**
     * Possible message types
     */
    public enum ChatMessageType {
        @Json(name = "chat")
        CHAT,
        @Json(name = "zone_complete")
        ZONE_COMPLETE,
        @Json(name = "zone_complete_reward")
        ZONE_COMPLETE_REWARD,
        @Json(name = "follow")
        FOLLOW,
        @Json(name = "join")
        JOIN,
        @Json(name = "introduction")
        INTRODUCTION,
        @Json(name = "action")
        ACTION,
        @Json(name = "question")
        QUESTION,
        @Json(name = "response")
        RESPONSE,
        @Json(name = "results")
        RESULTS,
        @Json(name = "pinned_request")
        PINNED_REQUEST,
        @Json(name = "pinned_shout")
        PINNED_SHOUT;

        /**
         * Every one of the twelve constants has a case here, so the throw below is reached only if
         * a new constant is added without one; a null type fails in the switch itself.
         */
        public static Color getMessageColor(ChatMessageType type) {
            switch (type) {
                case CHAT:
                    return Style.textColor;
                case ZONE_COMPLETE:
                case ZONE_COMPLETE_REWARD:
                case RESULTS:
                    return Style.highlightColor;
                case QUESTION:
                case PINNED_SHOUT:
                case PINNED_REQUEST:
                    return Style.emphasisColor;

                case ACTION:
                case FOLLOW:
                case JOIN:
                case INTRODUCTION:
                case RESPONSE:
                    return Style.secondaryColor;
            }
            throw new UnsupportedOperationException(String.format("Unsupported ChatMessageType=%s", type));
        }

        /**
         * Only CHAT, ACTION, the two zone-complete types and the two pinned types have a user
         * color; FOLLOW, JOIN, INTRODUCTION, QUESTION, RESPONSE and RESULTS reach the throw.
         */
        public static Color getUserColor(ChatMessageType type) {
            switch (type) {
                case CHAT:
                case ACTION:
                    return Style.userColor;
                case ZONE_COMPLETE:
                case ZONE_COMPLETE_REWARD:
                case PINNED_SHOUT:
                case PINNED_REQUEST:
                    return Style.highlightColor;
            }
            throw new UnsupportedOperationException(String.format("Unsupported ChatMessageType=%s", type));
        }

        /**
         * Accepts the same six types as getUserColor; any other type throws, so callers must
         * filter types before asking for either color.
         */
        public static Color getAccentColor(ChatMessageType type) {
            switch (type) {
                case CHAT:
                case ACTION:
                    return Style.textColor;
                case ZONE_COMPLETE:
                case ZONE_COMPLETE_REWARD:
                case PINNED_SHOUT:
                case PINNED_REQUEST:
                    return Style.subtleColor;
            }
            throw new UnsupportedOperationException(String.format("Unsupported ChatMessageType=%s", type));
        }

        /**
         * Gets a color if this message type is supposed to be 'pinned' and colored
         *
         * @return a color when this message is pinned and {@code Color.TRANSPARENT} when this message isn't pinned
         */
        public Color getPinnedColor() {
            // Unlike the static color getters, this never throws: each non-pinned type falls
            // through to TRANSPARENT.
            switch (this) {
                case PINNED_SHOUT:
                    return Style.emphasisColor;
                case PINNED_REQUEST:
                    return Style.textColor;
            }
            return Color.TRANSPARENT;
        }

        /**
         * Returns true for exactly the two types that get a non-transparent color from
         * getPinnedColor.
         */
        public boolean isPinned() {
            return this == PINNED_SHOUT || this == PINNED_REQUEST;
        }
    }

    public final String message;
    public final long timestamp;
    public final ChatMessageType type;
    public final UserObject user;
    public final String uuid;
    public final ChatMessageLinkObject link;
    /**
     * Boxed Integer, but both constructors pass an int, so it is 0 rather than null when built
     * here.
     */
    public final Integer amount;

    public ChatMessageObject() {
        // Leaves type, user, message, uuid and link null, timestamp 0 and amount 0. equals and
        // hashCode dereference uuid, so they need a non-null uuid.
        this(null, null, 0, null, null, null, 0);
    }

    public ChatMessageObject(ChatMessageType type, UserObject user, long timestamp, String message, String uuid, ChatMessageLinkObject link, int amount) {
        this.type = type;
        this.user = user;
        this.timestamp = timestamp;
        this.message = message;
        this.uuid = uuid;
        this.link = link;
        this.amount = amount;
    }

    @Override
    public int compareTo(Object another) {
        // The raw Comparable means a non-ChatMessageObject argument fails here with
        // ClassCastException.
        return compareTimestamp((ChatMessageObject) another);
    }

    /**
     * Messages with the same uuid compare as equal whatever their timestamps are; others are
     * ordered by timestamp through ObjectUtils.compareLong.
     */
    public int compareTimestamp(ChatMessageObject another) {
        // The uuid check runs first: two copies of one message with timestamps 5 and 9 compare as
        // 0, not as before or after.
        if (this.equals(another)) {
            return 0;
        }
        return ObjectUtils.compareLong(timestamp, another.timestamp);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means a subclass instance never equals a base instance, even with
        // the same uuid.
        if (o == null || getClass() != o.getClass()) return false;
        return uuid.equals(((ChatMessageObject) o).uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        // Leaves out link and amount.
        return "ChatMessageObject{message='" + message + '\'' + ", timestamp=" + timestamp + ", type=" + type + ", user=" + user + ", uuid='" + uuid + '\'' + '}';
    }

    /**
     * @return whether both the message text and the user are set
     */
    public boolean isValid() {
        return message != null && user != null;
    }
}
