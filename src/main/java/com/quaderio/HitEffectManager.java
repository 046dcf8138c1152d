/*
 * Turns game input results into pooled HitEffect actors. Subscribed to GameListener, it creates
 * effects for INPUT hits, for misses on SUCCESS notes and for empty taps. Each takes an effect
 * from the pool, sets it up and adds it as a child. Attached effects register themselves in the
 * renderer list, and their finish callback runs recycle, which resets them and returns them to the
 * pool.
 */
package com.quaderio;

import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.dance.game.play.game.BaseView;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that creates and pools {@link HitEffect}s and keeps track of their renderers.
 */
public class HitEffectManager extends BaseView implements NoteEventListener {
    public interface HitEffectRenderer {
        void draw(Batch batch);
    }

    private final Pool<HitEffect> pool;
    /**
     * Renderers of the currently attached effects; getRenderers returns this list itself, not a
     * copy.
     */
    private final List<HitEffectRenderer> listeners;
    private final HitEffect.HitEffectAssets assets;

    public HitEffectManager(GameContext gameContext) {
        super(gameContext, GameListener.class);

        this.listeners = new ArrayList<>();

        setUpdateType(UpdateType.PLAY);
        assets = new HitEffect.HitEffectAssets(gameContext);
        // Each new effect gets the frame assets built once above, so all effects share one atlas
        // and one set of sprites.
        pool = new Pool.PoolBuilder<>(32, () -> new HitEffect(gameContext, this, assets, (hitEffect) -> recycle(hitEffect)));
    }

    public void onNoteAdded(NoteEvent event) {
    }

    public void onNoteRemoved(NoteEvent event) {
    }

    public void onNoteMoved(NoteEvent event, int position, int oldPosition) {
    }

    public void onNoteReleased(NoteEvent event, boolean hold) {
    }

    @Override
    public void onDrag(KeyEvent.DragKeyEvent keyEvent) {
    }

    @Override
    public void onKeyDown(KeyEvent keyEvent) {
    }

    @Override
    public void onKeyUp(KeyEvent keyEvent) {
    }

    @Override
    public void onIndex(int column) {
        // An empty tap shows an effect only while the tap animation is on, as PlayLanesView flashes it.
        if (App.getViewManager().isEnabled(SettingsManager.DebugFlag.TAP_ANIMATION)) {
            final HitEffect hitEffect = pool.obtain();
            hitEffect.setMiss(column);
            addActor(hitEffect);
        }
    }

    @Override
    public void onNoteHit(NoteHit hit) {

        // Only hits of type INPUT get an effect; any other hit type shows nothing here.
        if (hit.type == NoteHit.Type.INPUT) {
            final HitEffect hitEffect = pool.obtain();
            hitEffect.setHit(hit);
            addActor(hitEffect);
        }
    }

    @Override
    public void onNoteMissed(Note note) {
        // Only notes with a SUCCESS consequence show a MISS effect, timed at the note's own time.
        if (note.getType().consequence == Note.NoteConsequence.SUCCESS) {
            final HitEffect hitEffect = pool.obtain();
            hitEffect.setHit(new NoteHit(note, Difficulty.TimingJudgement.MISS, NoteHit.Type.INPUT, note.time));
            addActor(hitEffect);
        }
    }

    public void onClockSync(long time) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onClockStop(long time) {
    }

    public void addRenderer(HitEffectRenderer renderer) {
        // Registering the same renderer twice throws; the check scans the list.
        if (listeners.contains(renderer)) {
            throw new IllegalStateException("Already exists");
        }
        listeners.add(renderer);
    }

    public List<HitEffectRenderer> getRenderers() {
        return listeners;
    }

    public void removeRenderer(HitEffectRenderer renderer) {
        // Removing a renderer that is not registered throws.
        if (!listeners.contains(renderer)) {
            throw new IllegalStateException("Already exists");
        }
        listeners.remove(renderer);
    }

    private void recycle(HitEffect hitEffect) {
        // reset runs before free, so an effect that is still attached or still listening throws
        // here instead of entering the pool.
        hitEffect.reset();
        pool.free(hitEffect);
    }
}
