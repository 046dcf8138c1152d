package com.quaderio;

import com.badlogic.gdx.graphics.Color;

/**
 * A rarity tier: its value, level, stars, names and images. The rarity enums and a battler's
 * stats both give it; the methods that name the same thing twice hand on to one another, so an
 * implementation gives one of each pair.
 */
public interface RankInfo {
    Color getColor();

    String getDescription();

    default int getStars() {
        return getStarCount();
    }

    default int getStarCount() {
        return getStars();
    }

    /** Ordering weight: a higher level is rarer. */
    default int getLevel() {
        return getRarity();
    }

    default int getRarity() {
        return getLevel();
    }

    default String getEggImage() {
        return getIcon();
    }

    default String getIcon() {
        return getEggImage();
    }

    default String getEggRewardImage() {
        return getImagePath();
    }

    default String getImagePath() {
        return getEggRewardImage();
    }

    default String getAltEggRewardImage() {
        return getEggRewardImage();
    }

    default String getRareImagePath() {
        return getAltEggRewardImage();
    }

    default String getPieceRewardImage() {
        return getEggRewardImage();
    }

    default String getName() {
        return getDescription();
    }

    default String getShortName() {
        return getName();
    }

    default String getLabel() {
        return getName();
    }

    default String getHint() {
        return getDescription();
    }

    /** The tier's id as the server names it. */
    default String getValue() {
        return String.valueOf(getRarity());
    }

    default String getKey() {
        return getValue();
    }

    default boolean matches(String query) {
        return getValue().equals(query);
    }

    /** Image of the badge drawn on the tier; null for none. */
    default String getBadge() {
        return null;
    }

    default boolean hasBadge() {
        return getBadge() != null;
    }

    default boolean hasFlag(String flag) {
        return matches(flag);
    }

    default boolean isPremium() {
        return false;
    }

    default boolean hasGoldStars() {
        return isPremium();
    }

    default boolean isUpgradable() {
        return false;
    }

    default boolean showsBanner() {
        return isUpgradable();
    }
}
