/*
 * Draws the atlas region named by a RegionSprite from the atlas keyed by the matching
 * AtlasReference's name; a missing reference, atlas or region draws nothing.
 */
package com.quaderio;

public class RegionSpriteRenderer extends ScriptExecutor<RegionSprite> {
    public RegionSpriteRenderer() {
        super(RegionSprite.class);
    }

    @Override
    protected void executeScript(Batch batch, IsometricCamera camera, Entity entity, RegionSprite script, float x, float bottom) {
        final ViewComponentSet vcs = entity.getComponent(ViewComponentSet.class);
        // TODO Cache image in script? Avoid repeated asset lookup?
        final AtlasReference ref = vcs.getComponent(AtlasReference.class, script.name);
        if (ref == null) {
            return;
        }
        final TextureAtlasAsset asset = assetManager.getAsset(TextureAtlasAsset.class, ref.name);
        if (asset == null) {
            return;
        }
        AtlasRegion region = asset.findRegion(script.region);
        if (region == null) {
            return;
        }
        // Size is region size times script scale times camera target scale: a 32-pixel region with
        // scaleX 2 and camera scale 1 is 64 wide, and offsetX 0.5 then moves it 32 left of left.
        float scaleX = script.scaleX * script.cameraTarget.scaleX;
        float scaleY = script.scaleY * script.cameraTarget.scaleY;
        float w = region.getRegionWidth() * scaleX;
        float h = region.getRegionHeight() * scaleY;
        float left = x + script.originX;
        float top = bottom + (script.originY + h);
        boolean flipX = script.flipX;
        boolean flipY = script.flipY;
        x = left - script.offsetX * w;
        float y = top - script.offsetY * h;
        // Toggles only as needed, leaving the region flipped horizontally to match flipX and
        // vertically to the opposite of flipY.
        region.flip(region.isFlipX() != flipX, region.isFlipY() == flipY);
        batch.setColor(vcs.getTint(), script.alpha);
        batch.draw(region, x, y - h, w, h);
        // Colour is reset to white so later draws are not tinted.
        batch.setColor(1, 1, 1, 1);
    }
}
