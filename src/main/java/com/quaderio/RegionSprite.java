package com.quaderio;

/** Draws a TextureAtlas region using the sprites position, size, flip, color, and tint settings. */
public class RegionSprite extends SpriteScript<RegionSprite> {
    public final String region;

    public RegionSprite(String name, String region) {
        super(RegionSprite.class, name);
        this.region = region;
    }

    private RegionSprite() {
        this(null, null);
    }
}
