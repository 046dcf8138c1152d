/*
 * Draws a looping coin animation: each update adds the frame delta to an elapsed time, and each
 * draw asks the animation which sprite index that time falls on and draws that sprite centred in
 * the actor.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/**
 * A coin of a currency animation: loops through the frames of its atlas, one sprite per frame.
 */
public class AnimatedCoinActor extends Actor {
    /**
     * Frames last 1/30 s.
     */
    private static final int FPS = 30;

    private final FrameAnimation animation;
    private final Array<Sprite> sprites;
    private float time;

    public AnimatedCoinActor(Array<AtlasRegion> frames, Array<Sprite> sprites) {
        this.animation = new FrameAnimation(1.0f / FPS, frames, FrameAnimation.LOOP);
        this.sprites = sprites;
        if (sprites.size > 0) {
            setSize(sprites.get(0).getWidth(), sprites.get(0).getHeight());
        }
    }

    @Override
    public void a(float delta) {
        super.a(delta);
        time += delta;
    }

    @Override
    public void a(Batch batch, float parentAlpha) {
        if (sprites.size == 0) {
            return;
        }
        final Sprite sprite = sprites.get(animation.getFrameIndex(time));
        // Centres the sprite: a 40-wide actor and a 30-wide sprite put it 5 units in from the
        // left.
        sprite.setPosition(getX() + (getWidth() - sprite.getWidth()) / 2f, getY() + (getHeight() - sprite.getHeight()) / 2f);
        sprite.setAlpha(getColor().a * parentAlpha);
        sprite.draw(batch);
    }
}
