/*
 * Describes each place a song can be shared or linked (an id plus a domain) and answers three
 * questions: whether an id is known, whether a URL belongs to a place, and the order in which to
 * show the places.
 */
package com.quaderio.social;

import java.util.Locale;

/**
 * The entries for all the places you can share.
 */
public enum SocialEntry {
    SPOTIFY("spotify", "open.spotify.com"),
    APPLE_MUSIC("apple_music", "apple.com"),
    TWITTER("twitter", "twitter.com"),
    FACEBOOK("facebook", "facebook.com"),
    INSTAGRAM("instagram", "instagram.com"),
    YOUTUBE("youtube", "youtube.com"),
    SOUNDCLOUD("soundcloud", "soundcloud.com"),
    TIDAL("tidal", "tidal.com"),
    DEEZER("deezer", "deezer.com"),
    AMAZON_MUSIC("amazon_music", "music.amazon.com"),
    /**
     * MESSAGE has an empty domain, so matchesUrl accepts every URL for it, and it is the only
     * entry that isShareable reports as not shareable.
     */
    MESSAGE("message", "");

    private final String id;
    private final String baseDomain;

    /**
     * Checks each constant's id in turn. A null or unmatched id returns false.
     */
    public static boolean isKnownId(String id) {
        for (SocialEntry entry : SocialEntry.values()) {
            if (entry.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new array on each call, so a caller may reorder it without affecting others; it
     * lists all 11 constants once, MESSAGE first.
     */
    public static SocialEntry[] getDisplayOrder() {
        return new SocialEntry[]{
                MESSAGE, INSTAGRAM, YOUTUBE, FACEBOOK, TWITTER, SPOTIFY, APPLE_MUSIC, TIDAL, DEEZER, AMAZON_MUSIC, SOUNDCLOUD,
        };
    }

    private SocialEntry(String id, String baseDomain) {
        this.id = id;
        this.baseDomain = baseDomain;
    }

    public String getImageUrl() {
        return String.format(Locale.ENGLISH, "%s/com.quaderio.dance/social_media/%s.png", "http://assets.example", getId());
    }

    public String getId() {
        return id;
    }

    public boolean isShareable() {
        return this != MESSAGE;
    }

    public boolean matchesUrl(String url) {
        return baseDomain.equals("") || url.matches("http.*(:\\/\\/|\\.)" + baseDomain + ".*");
    }
}
