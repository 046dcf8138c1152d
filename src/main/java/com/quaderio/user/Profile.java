/*
 * Holds profile data mapped from serialized keys: an image, an artist status, maps of images,
 * personal info and social media, and a moji item. The three maps start empty, and their getters
 * return the live maps, so callers who change them change the profile. ArtistStatus turns missing
 * values into defaults.
 */
package com.quaderio.user;

import com.quaderio.MojiItem;
import com.quaderio.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Profile implements Serializable {
    @SerializedName("image")
    private String image;
    @SerializedName("status")
    public final ArtistStatus status = null;
    @SerializedName("images")
    private Map<String, String> images = new HashMap<>();
    @SerializedName("personal_info")
    private Map<String, String> personalInfo = new HashMap<>();
    @SerializedName("social_media")
    private Map<String, String> socialMedia = new HashMap<>();
    @SerializedName("moji")
    private MojiItem moji;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * This returns the stored map itself, not a copy.
     */
    public Map<String, String> getImages() {
        return images;
    }

    public Map<String, String> getPersonalInfo() {
        return personalInfo;
    }

    public Map<String, String> getSocialMedia() {
        return socialMedia;
    }

    public static class ArtistStatus {
        @SerializedName("verified_artist")
        private Boolean verifiedArtist;
        @SerializedName("artist_level")
        private Integer artistLevel;
        @SerializedName("official")
        private Boolean official;

        public int getArtistLevel() {
            // A missing level reads as 0.
            return artistLevel != null ? artistLevel : 0;
        }

        public Boolean isOfficial() {
            // A missing or false flag reads as false; the Boolean returned is never null.
            return official != null && official;
        }
    }
}
