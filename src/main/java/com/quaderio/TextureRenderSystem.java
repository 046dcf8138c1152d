/*
 * Draws a plain texture for each SimpleSprite whose entity is enabled. The entity's TextureRef,
 * found by the sprite's name, gives the texture path. The facing, offset, pivot, scale and alpha
 * then set how the texture is drawn.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;

/**
 * Draws textures
 */
public class TextureRenderSystem extends ScriptExecutor<SimpleSprite> {
    public TextureRenderSystem() {
        super(SimpleSprite.class);
    }

    @Override
    protected void executeScript(Batch batch, IsometricCamera camera, Entity e, SimpleSprite sprite, float x, float y) {
        EnabledComponent enabled = e.get(EnabledComponent.class);
        // Entities with no EnabledComponent are drawn; only an explicitly disabled one is skipped.
        if (enabled != null && !enabled.getEnabled()) {
            return;
        }

        // The entity's facing overwrites any flipX stored on the sprite, so the stored value never
        // survives a draw.
        sprite.flipX = e.animation.getFacing().direction.isLeft();
        TextureRef ref = e.viewComponents.getComponent(TextureRef.class, sprite.name);
        if (ref == null) {
            return;
        }
        Texture texture = assetManager.get(Texture.class, ref.path);
        if (texture == null) {
            return;
        }
        // These are the draw scales, not positions: the sprite scale times the camera target's
        // scaleX on both axes. For example, scaleY 2 with a target scaleX of 0.5 gives 1.
        float originX = sprite.scaleX * sprite.cameraTarget.scaleX;
        float originY = sprite.scaleY * sprite.cameraTarget.scaleX;
        float length = texture.getWidth(), height = texture.getHeight();
        boolean flipX = sprite.flipX, flipY = sprite.flipY;

        TextureRegion tile = texture.c();
        tile.setFlip(flipX, flipY);

        batch.setColor(1, 1, 1, sprite.alpha);
        // Offsets are fractions of the texture size, mirrored when flipped. For example, offsetX
        // 0.25 on a 200-wide texture moves it left by 50, or by 150 when flipped.
        x -= (sprite.flipX ? 1 - sprite.offsetX : sprite.offsetX) * length;
        y -= (sprite.flipY ? 1 - sprite.offsetY : sprite.offsetY) * height;
        batch.draw(tile, x + sprite.originX, y + sprite.originY, length * sprite.pivotX, height * sprite.pivotY, length, height, originX, originY, 0);
        batch.setColor(1, 1, 1, 1);
    }
}
