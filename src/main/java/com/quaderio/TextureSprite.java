/*
 * Sprite script that TextureSpriteRenderer draws from the TextureRef component sharing its name.
 */
package com.quaderio;

public class TextureSprite extends SpriteScript<TextureSprite> {
    public TextureSprite(String name) {
        super(TextureSprite.class, name);
    }

    private TextureSprite() {
        super(TextureSprite.class, null);
    }
}
