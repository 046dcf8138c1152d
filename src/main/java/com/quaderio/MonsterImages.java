/*
 * Holds one rank read once from a data map: the constructor copies each entry into a final field.
 * The name, title, description and rarity fields hold keys, and their getters look up the text
 * through Strings on every call. Optional entries fall back: the title to the name key, the alt
 * image to the image, the large image path to the image path, and a missing color to white.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.gen.Strings;

/**
 * The rank of a battler (common, rare plus ...): its names, stars, color and the images that show it.
 */
public class MonsterImages implements RankInfo {
    private final String id;
    /**
     * These keys go to Strings, not to the screen; each is null when its entry is absent.
     */
    private final String nameKey;
    private final String titleKey;
    private final String descriptionKey;
    private final String rarityKey;
    private final int rarity;
    private final int starCount;
    private final Color color;
    private final String image;
    private final String altImage;
    private final String icon;
    private final String diskImage;
    private final String imagePath;
    private final String largeImagePath;
    private final String pieceImagePath;
    private final String completeImagePath;
    private final String incompleteImagePath;
    private final String completeStatusKey;
    private final String incompleteStatusKey;

    /** Reads the rank from its data entry, one key a value ("id", "name", "rarity", "stars", "color", ...). */
    public MonsterImages(GdxMap<String, Object> data) {
        id = text(data, "id");
        nameKey = text(data, "name");
        titleKey = text(data, "title");
        descriptionKey = text(data, "description");
        rarityKey = text(data, "rarity_name");
        // The numeric rarity is read apart from "rarity_name", so a rank can have a rarity number
        // while hasRarity is false.
        rarity = data.e("rarity");
        starCount = data.e("stars");
        final String hex = text(data, "color");
        // Only a present color entry is converted; without one the rank is white.
        color = hex != null ? Color.a(hex) : Color.WHITE;
        image = text(data, "image");
        altImage = text(data, "alt_image");
        icon = text(data, "icon");
        diskImage = text(data, "disk_image");
        imagePath = text(data, "image_path");
        largeImagePath = text(data, "large_image_path");
        pieceImagePath = text(data, "piece_image_path");
        completeImagePath = text(data, "complete_image_path");
        incompleteImagePath = text(data, "incomplete_image_path");
        completeStatusKey = text(data, "complete_status");
        incompleteStatusKey = text(data, "incomplete_status");
    }

    /**
     * A non-null value is turned into text with toString, so a number under a key becomes its
     * digits; a null result stays null, which the getters treat as absent.
     */
    private static String text(GdxMap<String, Object> data, String key) {
        final Object value = data.b(key);
        return value != null ? value.toString() : null;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return Strings.get(nameKey);
    }

    public String getDisplayName() {
        return getName();
    }

    /** The rank's name followed by its rarity, e.g. "Rare Plus Monster". */
    public String getFullName() {
        // Without a rarity name only the name shows; with one, the two are joined by a single
        // space.
        return hasRarity() ? getRarityName() + " " + getName() : getName();
    }

    public String getTitle() {
        // A rank with no title entry uses its name key as its title.
        return Strings.get(titleKey != null ? titleKey : nameKey);
    }

    public String getDescription() {
        // A missing description gives an empty string, while getRarityName gives null in the same
        // case.
        return descriptionKey != null ? Strings.get(descriptionKey) : "";
    }

    public boolean hasRarity() {
        return rarityKey != null;
    }

    public String getRarityName() {
        return rarityKey != null ? Strings.get(rarityKey) : null;
    }

    public int getRarity() {
        return rarity;
    }

    public int getStarCount() {
        return starCount;
    }

    /**
     * starCount() and l() return the same field as getStarCount.
     */
    public int starCount() {
        return starCount;
    }

    public int l() {
        return starCount;
    }

    public Color getColor() {
        return color;
    }

    public String getImage() {
        return image;
    }

    public String getAltImage() {
        // Falls back to the main image when no alt image was given.
        return altImage != null ? altImage : image;
    }

    public String getIcon() {
        return icon;
    }

    public String getDiskImage() {
        return diskImage;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getLargeImagePath() {
        // Falls back to the normal image path when no large one was given.
        return largeImagePath != null ? largeImagePath : imagePath;
    }

    public String getPieceImagePath() {
        return pieceImagePath;
    }

    public String getCompleteImagePath() {
        return completeImagePath;
    }

    public String getIncompleteImagePath() {
        return incompleteImagePath;
    }

    public String getCompleteStatusKey() {
        return completeStatusKey;
    }

    public String getIncompleteStatusKey() {
        return incompleteStatusKey;
    }
}
