/*
 * Draws one atlas region for each SvgAtlasComponent. It finds the entity's SvgAtlasAsset by the
 * sprite's name, gets the atlas from the asset manager, then draws the region scaled, offset and
 * flipped.
 */
package com.quaderio;

public class SvgAtlasRenderSystem extends ScriptExecutor<SvgAtlasComponent> {
    public SvgAtlasRenderSystem() {
        super(SvgAtlasComponent.class);
    }

    @Override
    protected void executeScript(Batch batch, IsometricCamera camera, Entity e, SvgAtlasComponent sprite, float x, float y) {
        SvgAtlasAsset asset = e.viewComponents.getComponent(SvgAtlasAsset.class, sprite.name);
        // A missing asset or an unloaded atlas skips the draw quietly, but a loaded atlas that
        // lacks the region throws.
        if (asset == null) {
            return;
        }
        SvgAtlasBase atlas = assetManager.get(SvgAtlasBase.class, asset.atlasPath);
        if (atlas == null) {
            return;
        }
        SvgRegion region = atlas.findRegion(asset.regionName);
        if (region == null) {
            throw new RuntimeException("SvgAtlas is found, but this region isn't in it! " + asset.regionName);
        }
        // Region sizes and offsets are scaled by 1.33
        float width = region.getWidth() * sprite.scaleX * 1.33f;
        float height = region.getHeight() * sprite.scaleY * 1.33f;
        float bx = x + (sprite.originX + region.boundsX * 1.33f);
        // Adding height here and taking it away in draw cancels out, so the bottom edge is y +
        // originY + boundsY * 1.33. For example, a boundsY of 10 gives 13.3.
        float by = y + (sprite.originY + region.boundsY * 1.33f + height);
        boolean flipX = sprite.flipX, flipY = sprite.flipY;
        // The flags come from the region's current ones. X toggles when flipX is set. Y becomes
        // true when the current Y flag equals flipY, so both false gives true.
        region.setFlip(region.isFlipX() != flipX, region.isFlipY() == flipY);
        batch.setColor(1, 1, 1, sprite.alpha);
        batch.draw(region, bx, by - height, width, height);
        // Resets the batch tint so later draws are not faded by this sprite's alpha.
        batch.setColor(1, 1, 1, 1);
    }
}
