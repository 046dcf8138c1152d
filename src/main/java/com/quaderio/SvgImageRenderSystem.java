/*
 * Draws the whole texture of an SvgImage for each SvgImageComponent. The entity's SvgTextureAsset,
 * found by the sprite's name, gives the cache key, and the texture is scaled, offset and flipped,
 * with sizes and offsets multiplied by 1.33.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.quaderio.svg.SvgImage;

public class SvgImageRenderSystem extends ScriptExecutor<SvgImageComponent> {
    public SvgImageRenderSystem() {
        super(SvgImageComponent.class);
    }

    @Override
    protected void executeScript(Batch batch, IsometricCamera camera, Entity e, SvgImageComponent sprite, float x, float y) {
        ViewComponentSet v = e.get(ViewComponentSet.class);
        SvgTextureAsset asset = v.getComponent(SvgTextureAsset.class, sprite.name);
        if (asset == null) {
            return;
        }
        // The key joins the path and both name lists, so the same file loaded with different lists
        // is a separate image.
        SvgImage base = assetManager.get(SvgImage.class, asset.getKey());
        if (base == null) {
            return;
        }
        Texture texture = base.getTexture();
        x += sprite.originX;
        y += sprite.originY;
        // For example, a texture 100 pixels wide at scaleX 1 is drawn 133 wide.
        float width = texture.getWidth() * sprite.scaleX * 1.33f;
        float height = texture.getHeight() * sprite.scaleY * 1.33f;
        boolean flipX = sprite.flipX, flipY = sprite.flipY;
        TextureRegion tile = texture.c();
        // Y is flipped when flipY is false and left unflipped when it is true.
        tile.setFlip(flipX, !flipY);
        x += base.getOffsetX() * 1.33f;
        y += base.getOffsetY() * 1.33f;
        batch.setColor(1, 1, 1, sprite.alpha);
        batch.draw(tile, x, y, width, height);
        batch.setColor(1, 1, 1, 1);
    }
}
