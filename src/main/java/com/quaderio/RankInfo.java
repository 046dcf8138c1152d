package com.quaderio;

import com.badlogic.gdx.graphics.Color;

/**
 * A rarity tier: its server value, level, stars, names and images.
 */
public interface RankInfo {
    String getValue();

    Color getColor();

    String getDescription();

    String getEggImage();

    String getEggRewardImage();

    int getLevel();

    String getShortName();

    String getPieceRewardImage();

    String getAltEggRewardImage();

    String getLabel();

    String getHint();

    int getStars();

    String getBadge();

    boolean matches(String query);

    boolean isPremium();

    boolean isUpgradable();

    default String getKey() {
        return getValue();
    }

    default String getName() {
        return getDescription();
    }

    /** Ordering weight: a higher level is rarer. */
    default int getRarity() {
        return getLevel();
    }

    default int getStarCount() {
        return getStars();
    }

    default boolean hasGoldStars() {
        return isPremium();
    }

    default boolean hasBadge() {
        return getBadge() != null;
    }

    default boolean hasFlag(String flag) {
        return matches(flag);
    }

    default boolean showsBanner() {
        return isUpgradable();
    }

    default String getIcon() {
        return getEggImage();
    }

    default String getImagePath() {
        return getEggRewardImage();
    }

    default String getRareImagePath() {
        return getAltEggRewardImage();
    }
}
