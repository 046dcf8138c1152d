/*
 * Plays one pooled hit animation in a lane and hands itself back through a callback when done.
 * HitEffectAssets loads the atlas frames once, and every effect shares them. setHit (or setMiss)
 * picks tint, scale and animation from the judgement. T then registers the effect as a renderer
 * and, for an unreleased hold, adds a GameListener hook. onUpdate advances the animation and loops
 * part of it while a hold lasts; when the effect finishes, it detaches and calls the callback
 * given at construction. setHit throws until reset has cleared the previous hit.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.dance.game.play.context.TapEffectUtils;
import com.quaderio.dance.game.play.game.BaseView;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;

import java.util.HashMap;
import java.util.Map;

/**
 * A view that plays the animation of a single hit or hold.
 */
public final class HitEffect extends BaseView implements HitEffectManager.HitEffectRenderer {

    /**
     * Frames loaded once from the tap atlas. The found regions for each tap type are stored even
     * when there are none. An animation and sprites are built only when at least one region
     * exists, so animations.get can return null.
     */
    public static final class HitEffectAssets {
        final Map<TapEffectUtils.TapTypes, FrameAnimation> animations = new HashMap<>();
        final Map<TapEffectUtils.TapTypes, FrameAnimation> extraAnimations = new HashMap<>();
        final Map<TapEffectUtils.TapTypes, Array<AtlasRegion>> regions = new HashMap<>();
        final Map<TapEffectUtils.TapTypes, Array<Sprite>> spritesByType = new HashMap<>();
        final Map<TapEffectUtils.TapTypes, Array<Sprite>> extraSpritesByType = new HashMap<>();
        final Map<TextureRegion, Sprite> sprites = new HashMap<>();

        final TextureAtlasAsset atlas;

        public HitEffectAssets(GameContext gameContext) {
            atlas = (TextureAtlasAsset) gameContext.getAsset("game/tapsAbove.atlas");

            for (TapEffectUtils.TapTypes tapTypes : TapEffectUtils.TapTypes.values()) {
                Array<AtlasRegion> textureRegions = atlas.findRegions(tapTypes.name);

                regions.put(tapTypes, textureRegions);
                if (textureRegions.size > 0) {
                    // Each frame lasts 1 / fps seconds; at 20 fps that is 0.05 s per frame.
                    animations.put(tapTypes,
                            new FrameAnimation(1.0f / TapEffectUtils.TapTypes.getFps(tapTypes), textureRegions, 0));

                    // Each frame gets its own 1024 by 1024 sprite keyed by its region, so draw can
                    // map the animation's current key frame straight to a sprite.
                    for (AtlasRegion region : textureRegions) {
                        Sprite sprite = TextureAtlasAsset.createSprite(region);
                        sprite.setSize(1024, 1024);
                        sprites.put(region, sprite);
                    }
                }
            }
        }
    }

    private final GameContext context;
    private final HitEffectManager effects;
    private final HitEffectAssets hitAssets;
    private final Task.FailureCallback<HitEffect> pool;
    private final Vector3 position = new Vector3();

    private boolean attached;
    private float stateTime;
    private float duration;
    private Color tint;
    private FrameAnimation animation;
    private float scale = 1.0f;
    private float frameRate;

    private int lane;
    private NoteHit hit;
    /**
     * True once the effect may end; until then a hold note keeps looping its animation.
     */
    private boolean released;
    /**
     * Set in T and cleared in U; reset throws while it is still set.
     */
    private NoteEventListener holdListener;

    public HitEffect(GameContext gameContext, HitEffectManager effects, HitEffectAssets hitAssets, Task.FailureCallback<HitEffect> pool) {
        super(gameContext);
        context = Preconditions.checkNotNull(gameContext);
        this.effects = Preconditions.checkNotNull(effects);
        this.hitAssets = Preconditions.checkNotNull(hitAssets);
        this.pool = Preconditions.checkNotNull(pool);
    }

    public void setHit(NoteHit hit) {
        // An effect carries one hit at a time; reset must clear it before the effect is set up
        // again.
        if (this.hit != null) {
            throw new IllegalStateException();
        }
        this.hit = Preconditions.checkNotNull(hit);

        Difficulty.TimingJudgement timingJudgement = hit.judgement;
        // Notes whose consequence is FAIL always look like a BAD hit, whatever the timing
        // judgement was.
        if (hit.note.getType().consequence == Note.NoteConsequence.FAIL) {
            timingJudgement = Difficulty.TimingJudgement.BAD;
        }


        final boolean bad = timingJudgement == Difficulty.TimingJudgement.BAD || timingJudgement == Difficulty.TimingJudgement.MISS;

        if (bad) {
            tint = Color.WHITE;
        } else {
            // Every lane takes the song's affinity, as PlayLanesView builds them.
            final LaneConfig.Lane laneConfig = new LaneConfig.Lane(context.getSong().getAffinity());
            tint = laneConfig.getAffinity().getColor();
        }

        scale = TapEffectUtils.TapTypes.getScale(timingJudgement);
        // Null when the atlas has no frames for this tap type. duration is then 0, draw shows
        // nothing, and onUpdate ends the effect on its first update with a positive delta.
        animation = hitAssets.animations.get(TapEffectUtils.TapTypes.fromJudgement(timingJudgement));
        duration = animation == null ? 0 : animation.getDuration();

        frameRate = TapEffectUtils.TapTypes.getFps(timingJudgement);

        // Reads as (TAP and duration > 0) or bad. A released effect registers no hold listener in
        // T and plays once; a good HOLD hit, for example, stays unreleased until onHoldEnd.
        released = hit.note.getType() == Note.NoteType.TAP && duration > 0 || bad;
        lane = hit.note.key;

        stateTime = 0;
    }

    /**
     * Trigger a miss effect in the given {@code lane}.
     */
    public void setMiss(int lane) {
        // A throwaway BLANK note that carries only the lane, so setHit handles a miss like any
        // other hit. The MISS judgement gives a white tint and an already released effect.
        final Note note = new Note() {
            @Override
            public Note.NoteType getType() {
                return Note.NoteType.BLANK;
            }
        };
        note.key = lane;
        setHit(new NoteHit(note, Difficulty.TimingJudgement.MISS, NoteHit.Type.INPUT, 0));
    }

    @Override
    public void draw(Batch batch) {
        if (animation != null) {
            TextureRegion frameSize = animation.getKeyFrame(stateTime);
            Sprite sprite = hitAssets.sprites.get(frameSize);

            if (sprite != null) {
                // The lane centre, lane + 0.5 in lane units, is projected to screen space. The
                // sprite is centred on that point with fixed pixel offsets, and the centred origin
                // makes setScale grow it about its middle.
                position.set(0.5f + lane, 0, 0);
                context.getLaneLayout().project(position);
                sprite.setOrigin(sprite.getWidth() / 2f, sprite.getHeight() / 2f);
                sprite.setPosition(
                        position.x - sprite.getWidth() / 2f - 5,
                        position.y - sprite.getHeight() / 2f + 30);
                sprite.setScale(scale);

                sprite.setColor(tint);
                // Additive blending (GL_SRC_ALPHA, GL_ONE), then back to GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
                batch.setBlendFunction(770, 1);
                sprite.draw(batch);
                batch.setBlendFunction(770, 771);

            }
        }

    }

    /**
     * Called from the hold listener when the hold ends; throws on a second call or for a note that
     * is not a HOLD.
     */
    public void release() {
        if (released) {
            throw new IllegalStateException("Already released");
        }
        if (hit.note.getType() != Note.NoteType.HOLD) {
            throw new IllegalStateException("Note is not a Hold");
        }
        released = true;
    }

    public void reset() {
        // reset needs a hit, no parent and no hold listener. The effect must therefore be
        // detached, and U must have cleared holdListener, before it is recycled.
        if (hit == null) {
            throw new IllegalStateException();
        }
        if (getParent() != null) {
            throw new IllegalStateException();
        }

        if (holdListener != null) {
            throw new IllegalStateException();
        }

        hit = null;
    }

    @Override
    public void T() {
        super.T();
        // T and U must alternate; a second T without a U in between throws.
        if (attached) {
            throw new IllegalStateException();
        }
        attached = true;

        // Only an unreleased effect listens for the end of its hold and for drags that move its
        // lane.
        if (!released) {
            if (holdListener != null) {
                throw new IllegalStateException();
            }
            context.getService(GameListener.class).addListener(holdListener = createHoldListener());
        }

        effects.addRenderer(this);
    }

    @Override
    public void U() {
        super.U();

        if (!attached) {
            throw new IllegalStateException();
        }
        attached = false;

        // Unhooking here means a finished or detached effect gets no more hold or drag events.
        if (holdListener != null) {
            context.getService(GameListener.class).removeListener(holdListener);
            holdListener = null;
        }

        effects.removeRenderer(this);
    }

    @Override
    public void onUpdate(float delta) {
        // The effect plays once and finishes when it is released, is not a hold, or has no frames.
        // stateTime must exceed duration, so a duration of 0 ends on the first positive delta.
        if (released || hit.note.getType() != Note.NoteType.HOLD || duration <= 0) {
            stateTime += delta;
            if (stateTime > duration) {
                // Detaching comes before the callback, since reset throws while the effect still
                // has a parent.
                remove();
                pool.invoke(this);
            }
        } else {
            // Loop the hold animation while the note is held
            stateTime += delta;
            // Past key frame 6, time jumps back to 4 / frameRate (0.2 s at a frameRate of 20), so
            // the animation replays a section instead of finishing. duration > 0 in this branch,
            // so animation is not null.
            if (animation.getKeyFrameIndex(stateTime) > 6) {
                stateTime = 4 / frameRate;
            }
        }
    }

    private NoteEventListener createHoldListener() {
        return new NoteEventListener.NoteEventAdapter() {
            @Override
            public void onHoldEnd(HoldEvent event, boolean late) {
                // The holdListener == this check ignores a listener that has been replaced or
                // cleared. Only the end of this effect's own note releases it.
                if (holdListener == this && event.hit.note == hit.note) {
                    release();
                }
            }

            @Override
            public void onDrag(KeyEvent.DragKeyEvent keyEvent) {
                // A drag out of the effect's current lane moves the effect to the lane the drag
                // went to.
                if (holdListener == this && keyEvent.oldKey == lane) {
                    lane = keyEvent.key;
                }
            }
        };
    }
}
