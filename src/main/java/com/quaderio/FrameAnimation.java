package com.quaderio;

import com.badlogic.gdx.utils.Array;

/**
 * A sequence of frames shown one after another, each for the same time. The play mode is a
 * number: 0 plays once, 1 plays once backwards, 2 loops, 3 loops backwards, 4 loops back and
 * forth, 5 loops picking frames at random.
 */
public class FrameAnimation {
    public static final int NORMAL = 0;
    public static final int REVERSED = 1;
    public static final int LOOP = 2;
    public static final int LOOP_REVERSED = 3;
    public static final int LOOP_PINGPONG = 4;
    public static final int LOOP_RANDOM = 5;

    private final TextureRegion[] frames;
    private final float frameDuration;
    private int playMode;
    private int lastFrame;
    private float lastTime;

    public FrameAnimation(float frameDuration, Array<? extends TextureRegion> frames) {
        this(frameDuration, frames, NORMAL);
    }

    public FrameAnimation(float frameDuration, Array<? extends TextureRegion> frames, int playMode) {
        this.frameDuration = frameDuration;
        this.frames = new TextureRegion[frames.size];
        for (int i = 0; i < frames.size; i++) {
            this.frames[i] = frames.b(i);
        }
        this.playMode = playMode;
    }

    /** Switches between playing once and looping, keeping the direction. */
    public void setLooping(boolean looping) {
        if (looping && (playMode == NORMAL || playMode == REVERSED)) {
            playMode = playMode == NORMAL ? LOOP : LOOP_REVERSED;
        } else if (!looping && playMode != NORMAL && playMode != REVERSED) {
            playMode = playMode == LOOP_REVERSED ? REVERSED : NORMAL;
        }
    }

    public TextureRegion getKeyFrame(float stateTime) {
        return frames[getKeyFrameIndex(stateTime)];
    }

    /** The index of the frame shown at stateTime seconds. */
    public int getKeyFrameIndex(float stateTime) {
        if (frames.length <= 1) {
            return 0;
        }
        int frameNumber = (int) (stateTime / frameDuration);
        switch (playMode) {
            case NORMAL:
                frameNumber = Math.min(frames.length - 1, frameNumber);
                break;
            case LOOP:
                frameNumber = frameNumber % frames.length;
                break;
            case LOOP_PINGPONG:
                frameNumber = frameNumber % ((frames.length * 2) - 2);
                if (frameNumber >= frames.length) {
                    frameNumber = frames.length - 2 - (frameNumber - frames.length);
                }
                break;
            case LOOP_RANDOM:
                int lastFrameNumber = (int) (lastTime / frameDuration);
                if (lastFrameNumber != frameNumber) {
                    frameNumber = (int) (Math.random() * frames.length);
                } else {
                    frameNumber = lastFrame;
                }
                break;
            case REVERSED:
                frameNumber = Math.max(frames.length - frameNumber - 1, 0);
                break;
            case LOOP_REVERSED:
                frameNumber = frameNumber % frames.length;
                frameNumber = frames.length - frameNumber - 1;
                break;
            default:
                break;
        }
        lastFrame = frameNumber;
        lastTime = stateTime;
        return frameNumber;
    }

    public int getFrameIndex(float stateTime) {
        return getKeyFrameIndex(stateTime);
    }

    /** Whether a non-looping animation has shown its last frame by stateTime. */
    public boolean isFinished(float stateTime) {
        int frameNumber = (int) (stateTime / frameDuration);
        return frames.length - 1 < frameNumber;
    }

    /** The time of one pass through all frames. */
    public float getDuration() {
        return frames.length * frameDuration;
    }
}
