package com.quaderio;

import com.quaderio.gen.Strings;

/**
 * The texts of the party sort filters and of the follow prompt, looked up in the game's string table.
 */
public final class SortKeys {
    public static final String views = Strings.get("views");
    public static final String newest = Strings.get("newest");
    public static final String official = Strings.get("official");
    public static final String following = Strings.get("following");

    private SortKeys() {
    }

    /** The follow prompt with the user's name filled in */
    public static String followMessage(String name) {
        return String.format(Strings.get("followMessage"), name);
    }
}
