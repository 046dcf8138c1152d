/*
 * Draws a sprite script's texture from the TextureRef of the same name, scaled, offset, tinted and
 * blended by the entity's view settings. drawSprite is static and takes the asset manager as a
 * parameter; a missing reference or texture draws nothing.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;

public class TextureSpriteRenderer extends ScriptExecutor<TextureSprite> {
    public static void drawSprite(Entity entity, SpriteScript<?> script, Batch batch, GameAssetManager assets, float right, float bottom) {
        final ViewComponentSet vcs = entity.views;
        final TextureRef ref = vcs.getComponent(TextureRef.class, script.name);
        if (ref == null) {
            return;
        }
        final Texture texture = assets.getAsset(Texture.class, ref.path);
        if (texture == null) {
            return;
        }
        float scaleX = script.scaleX * script.cameraTarget.scaleX;
        float scaleY = script.scaleY * script.cameraTarget.scaleY;
        // Size multiplies the texture dimensions by script scale, camera target scale and the
        // reference's own scale.
        float w = texture.f() * scaleX * ref.getScale();
        float h = texture.d() * scaleY * ref.getScale();
        float left = right + 2 * script.originX;
        float top = bottom + (.5f * script.originY + h);
        boolean flipX = script.flipX;
        boolean flipY = script.flipY;
        // The right parameter is reused as the draw x: left shifted back by offsetX of the width,
        // so offsetX 0.5 with w 64 draws from left minus 32.
        right = left - script.offsetX * w;
        float y = top - script.offsetY * h;

        TextureRegion r = texture.c();
        r.flip(r.isFlipX() != flipX, r.isFlipY() == flipY);
        batch.setColor(vcs.getTint(), script.alpha);
        // Disabled references draw with blending off, so the texture's alpha is not blended with
        // what lies beneath.
        if (!ref.isEnabled()) {
            batch.disableBlending();
            batch.draw(r, right, y - h, w, h);
            batch.enableBlending();
        } else if (vcs.getBlend() != null) {
            // blend code
            batch.setBlendFunction(-1, -1);
            vcs.getBlend().apply(Gdx.gl);
            batch.draw(r, right, y - h, w, h);
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            Gdx.gl.glBlendEquation(GL20.GL_FUNC_ADD);
        } else {
            // standard draw code
            batch.draw(r, right, y - h, w, h);
        }

        batch.setColor(Color.WHITE);
    }

    public TextureSpriteRenderer() {
        super(TextureSprite.class);
    }

    @Override
    protected void executeScript(Batch batch, IsometricCamera camera, Entity entity, TextureSprite script, float right, float bottom) {
        drawSprite(entity, script, batch, assetManager, right, bottom);
    }
}
