/*
 * Builds a layered scene2d actor for a reward monster. Setters configure flags and data before
 * build, and build then stacks the monster image, a frame or portrait, a rarity badge and a zodiac
 * badge in that order. The FramedMonsterSize picked at construction supplies every dimension.
 * Which frame appears depends on the mystery flag first, then on whether a monster name was given,
 * then on monsterData.
 */
package com.quaderio.reward.views;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.AssetPaths;
import com.quaderio.Element;
import com.quaderio.LayoutTable;
import com.quaderio.MonsterImages;
import com.quaderio.MonsterPortrait;
import com.quaderio.RarityBanner;
import com.quaderio.TextureImage;
import com.quaderio.player.inventory.MonsterZodiac;
import com.quaderio.Stack;

/**
 * Displays a monster and a rarity badge.
 */
public class FramedMonster {
    /**
     * Pixel sizes per layout. monster is the portrait level and image size, rarity is the badge
     * size, zodiac is the icon size, and rarityLabel is passed to RarityBanner. For example, SMALL
     * gives a 75 portrait, a 58 badge and a 50 zodiac icon.
     */
    public enum FramedMonsterSize {
        FULL(75, 95, 65, 35), LB_SMALL(60, 50, 50, 16), SMALL(75, 58, 50, 18), TOOLTIP(150, 80, 80, 20);

        public final int monster;
        public final int rarity;
        public final int zodiac;
        public final int rarityLabel;

        private FramedMonsterSize(int monster, int rarity, int zodiac, int rarityLabel) {
            this.monster = monster;
            this.rarity = rarity;
            this.zodiac = zodiac;
            this.rarityLabel = rarityLabel;
        }
    }

    private final String monsterName;
    private final Element monster;
    private boolean hideImage, altImage, useArt, mystery;
    private MonsterImages monsterData;
    private boolean hideRarity;
    private MonsterZodiac zodiac;
    private final FramedMonsterSize size;
    /**
     * 0 or less means use size.monster; a positive value replaces it.
     */
    private int levelOverride = 0;

    public FramedMonster(String monsterName, Element monster, FramedMonsterSize size) {
        if (monsterName == null) {
            throw new NullPointerException("The monster must not be null");
        }
        if (monster == null) {
            throw new NullPointerException("The monster must not be null");
        }
        if (size == null) {
            throw new NullPointerException("Size must not be null");
        }
        this.monsterName = monsterName;
        this.monster = monster;
        this.size = size;
    }

    /**
     * With no name, frameMonster can only draw from monsterData, and with neither set it draws no
     * frame.
     */
    public FramedMonster(Element monster, FramedMonsterSize size) {
        if (monster == null) {
            throw new NullPointerException("The monster must not be null");
        }
        if (size == null) {
            throw new NullPointerException("Size must not be null");
        }
        this.monsterName = null;
        this.monster = monster;
        this.size = size;
    }

    /**
     * Layers are added in order: image (unless hidden), frame, rarity badge and zodiac badge. The
     * frame and rarity badge are skipped when null.
     */
    public Actor build() {
        return new LayoutTable() {
            {
                final Stack stack = new Stack();
                if (!hideImage) {
                    stack.e(monsterImage());
                }
                final Actor frame = frameMonster();
                if (frame != null) {
                    stack.e(frame);
                }

                final Actor badge = rarityBadge();
                if (badge != null) {
                    stack.e(badge);
                }

                final Actor zodiac = zodiacBadge();
                if (zodiac != null) {
                    stack.e(zodiac);
                }

                add(stack).fill().expand();
            }
        };
    }

    public void setHideImage(boolean hideImage) {
        this.hideImage = hideImage;
    }

    public void setAltImage(boolean altImage) {
        this.altImage = altImage;
    }

    public void setUseArt(boolean useArt) {
        this.useArt = useArt;
    }

    public void setLevelOverride(int levelOverride) {
        this.levelOverride = levelOverride;
    }

    public void setMystery(boolean mystery) {
        this.mystery = mystery;
    }

    public void setMonsterData(MonsterImages monsterData) {
        this.monsterData = monsterData;
    }

    public void setHideRarity(boolean hideRarity) {
        this.hideRarity = hideRarity;
    }

    public void setZodiac(MonsterZodiac zodiac) {
        this.zodiac = zodiac;
    }

    /**
     * The mystery flag wins over the element. Otherwise the file name is built from the element's
     * short name, e.g. "monster" + "Fire" + ".png".
     */
    private Actor monsterImage() {
        if (mystery) {
            return new TextureImage(AssetPaths.ui.rewards.path("monsterMystery.png"), Scaling.fill);
        }

        return new TextureImage(AssetPaths.ui.rewards.path("monster" + monster.getShortName() + ".png"), Scaling.fill);
    }

    /**
     * Precedence: mystery image, then the named monster (art from monsterData when useArt is set,
     * which needs monsterData, or else a MonsterPortrait), then monsterData alone sized to the
     * level, else null. For example, size FULL with levelOverride 0 uses level 75.
     */
    private Actor frameMonster() {
        final int level;
        if (levelOverride > 0) {
            level = levelOverride;
        } else {
            level = size.monster;
        }

        if (mystery) {
            return new TextureImage("ui/puzzle/eggRewards/mystery.png", Scaling.fit);
        } else if (monsterName != null) {
            if (useArt) {
                return altImage ? new TextureImage(monsterData.getAltImage(), Scaling.fit) : new TextureImage(monsterData.getImage(), Scaling.fit);
            }
            return new MonsterPortrait(monsterName, level, level);
        } else if (monsterData != null) {
            LayoutTable table = new LayoutTable();
            final Actor image = altImage ? new TextureImage(monsterData.getAltImage(), Scaling.fit) : new TextureImage(monsterData.getImage(), Scaling.fit);
            table.add(image).size(level);
            return table;
        }
        return null;
    }

    /**
     * No badge when rarity is hidden, monsterData is missing, or it has no rarity. Otherwise it is
     * pinned to the top-right at size.rarity.
     */
    private Actor rarityBadge() {
        return hideRarity || monsterData == null || !monsterData.hasRarity() ? null : new LayoutTable() {
            {
                add(new RarityBanner(monsterData, size.rarityLabel, size.rarity)).size(size.rarity).fill().top().right().padTop(-2);
            }
        };
    }

    /**
     * Always returns a table, which is empty when no zodiac is set, so build always adds this
     * layer.
     */
    private Actor zodiacBadge() {
        return new LayoutTable() {
            {
                if (zodiac != null) {
                    add(new TextureImage("ui/management/" + zodiac.getIconKey() + ".png")).fill().size(size.zodiac).center().bottom();
                }
            }
        };
    }
}
