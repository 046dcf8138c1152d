/*
 * Names story auto-action types by lowercase key; fromKey matches keys ignoring case and returns
 * null for an unknown key or null.
 */
package com.quaderio.story;

public enum StoryResponseAutoActionType {
    MAP("map"), POPUP("popup"), BATTLE("battle"),GO("go"), SHARE("share"), URL("url"), WEBVIEW("webview"), LISTENING_PARTY("listening_party"),SHOP("shop");

    private final String key;

    public static StoryResponseAutoActionType fromKey(String key) {
        for (StoryResponseAutoActionType type : values()) {
            if (type.key.equalsIgnoreCase(key)) {
                return type;
            }
        }
        return null;
    }

    StoryResponseAutoActionType(String key) {
        this.key = key;
    }
}
