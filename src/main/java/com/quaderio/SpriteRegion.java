package com.quaderio;


/** A {@link Sprite} of an atlas region, which keeps the region it was made from. */
public class SpriteRegion extends Sprite {
    private final AtlasRegion region;

    public SpriteRegion(TextureRegion region) {
        super(region);
        if (region instanceof AtlasRegion) {
            this.region = (AtlasRegion) region;
        } else {
            this.region = new AtlasRegion(region.getTexture(), 0, 0, region.getRegionWidth(), region.getRegionHeight());
            this.region.setRegion(region);
        }
    }

    /** The atlas region the sprite was made from. */
    public AtlasRegion getRegion() {
        return region;
    }
}
