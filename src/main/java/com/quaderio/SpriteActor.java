package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

/** An actor that shows a sprite, sized to the sprite. */
public class SpriteActor extends Actor {
    private final Sprite sprite;

    public SpriteActor(Sprite sprite) {
        this.sprite = sprite;
        e(sprite.getWidth(), sprite.getHeight());
    }

    @Override
    public void a(Batch batch, float parentAlpha) {
        sprite.setPosition(I(), J());
        sprite.setSize(H(), u());
        sprite.a(batch, parentAlpha);
    }
}
