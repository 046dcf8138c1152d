/*
 * Drawable that plays a frame animation. Each draw advances its own clock from App.getStartTime,
 * asks FrameAnimation for the frame at that time, and draws the matching sprite centred in the
 * given bounds and tinted with the batch colour. It runs the completion task once, when the
 * animation reports it has finished. advance lets callers add time on top of that clock.
 */
package com.quaderio.ui.drawable;

import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.Batch;
import com.quaderio.FrameAnimation;
import com.quaderio.Preconditions;
import com.quaderio.Sprite;
import com.quaderio.Task;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.TextureRegion;

/** Uses a {@link FrameAnimation} to draw successive {@link Sprite}s. */
public class AnimatedDrawable extends BaseDrawable {
    private final FrameAnimation animation;
    /**
     * Clock value of the previous draw, in milliseconds; zero means no draw has happened yet.
     */
    private long lastTime;

    private final Array<Sprite> sprites;
    /**
     * Seconds of animation played, from the draw clock plus any advance calls.
     */
    private float time;
    /**
     * height and width hold the largest frame height and width, found in the constructor.
     */
    private float height;
    private float width;
    private Task onComplete;

    public void setLooping(boolean looping) {
        animation.setLooping(looping);
    }

    public AnimatedDrawable(Array<TextureRegion> frames, int fps) {
        // Defaults to play mode 2, with no completion task.
        this(frames, fps, 2, null);
    }

    public AnimatedDrawable(Array<TextureRegion> frames, int fps, int playMode) {
        this(frames, fps, playMode, null);
    }

    /**
     * Rejects fps below 1, so the frame duration 1/fps is finite: at 20 fps each frame lasts 0.05
     * s. Sprites are made from the frames and must not be null.
     */
    public AnimatedDrawable(Array<TextureRegion> frames, int fps, int playMode, Task onComplete) {
        if (fps < 1) {
            throw new IllegalArgumentException("FPS must be at least 1");
        }
        for (TextureRegion size : frames) {
            width = Math.max(width, size.getWidth());
            height = Math.max(height, size.getHeight());
        }

        animation = new FrameAnimation(1.0f / fps, frames, playMode);
        sprites = Preconditions.checkNotNull(TextureAtlasAsset.createSprites(frames));
        this.onComplete = onComplete;
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        // Time advances before the frame is chosen.
        updateTime();

        final int index = animation.getFrameIndex(time);
        Sprite sprite = sprites.b(index);

        // Centres the sprite: bounds 100 wide with a 60-wide sprite place it 20 in from x.
        sprite.setPosition(x + (width - sprite.getWidth()) / 2f, y + (height - sprite.getHeight()) / 2f);
        sprite.setColor(batch.getColor());
        sprite.draw(batch);

        if (onComplete != null) {
            if (animation.isFinished(time)) {
                onComplete.execute();
                // Cleared after running so the task fires only once; setOnComplete can set a new
                // one.
                onComplete = null;
            }
        }
    }

    @Override
    public float c() {
        // At least the tallest frame height, or the base value if that is larger.
        return Math.max(height, super.c());
    }

    @Override
    public float d() {
        return Math.max(width, super.d());
    }

    public void setOnComplete(Task onComplete) {
        this.onComplete = onComplete;
    }

    public void setAlpha(float alpha) {
        for (Sprite sprite : sprites) {
            sprite.setAlpha(alpha);
        }
    }

    /** Update the animation to progress as if the given amount of time has passed. */
    public void advance(float elapsed) {
        time += elapsed;
    }

    private void updateTime() {
        final float elapsed;
        if (lastTime > 0) {
            // Milliseconds turned into seconds: a clock moving from 1000 to 1250 gives 0.25 s.
            elapsed = (App.getStartTime() - lastTime) / 1000.0f;
            lastTime = App.getStartTime();
        } else {
            // The first call only records the clock, so playback starts from whatever time is
            // already held.
            lastTime = App.getStartTime();
            elapsed = 0;
        }
        time += elapsed;
    }
}
