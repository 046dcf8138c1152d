/*
 * Draws the lanes and turns touches and keys into lane input for GameListener. Touches map to a
 * lane by x and keys to fixed lanes. Both are timed with toSongTime, which relies on onTime to
 * anchor song time to System.nanoTime. GameListener's key callbacks light and unlight each lane's
 * renderer and glow, and hit results flash or colour the lanes. T builds one LaneRenderer and
 * LaneGlow per lane and subscribes to the event buses; onDraw draws them through the lane layout's
 * own renderer.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.dance.app.Affinity;
import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.game.BaseView;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The view responsible for drawing the lanes and capturing input.
 */
public class PlayLanesView extends BaseView implements NoteEventListener {
    /**
     * Resets all lanes.
     */
    public static class ResetEvent extends Event {
    }

    /**
     * Plays the lane entrance and runs the task once every lane has finished it.
     */
    public static class ScreenEvent extends Event {
        public final Task task;

        public ScreenEvent(Task task) {
            this.task = Preconditions.checkNotNull(task);
        }
    }

    private final int laneCount;

    private final Group arrowGroup;
    /**
     * Sized in the constructor but filled only in T, so they hold nulls until T runs.
     */
    private final LaneRenderer[] lanes;
    private final LaneGlow[] laneGlows;

    /**
     * Anchor pair set by onTime: the System.nanoTime reading taken when the song clock reported
     * baseSongTime.
     */
    private long baseNanoTime;
    private long baseSongTime;
    private final Affinity affinity;

    public PlayLanesView(GameContext gameContext, Group arrowGroup) {
        super(gameContext, GameListener.class);

        this.arrowGroup = Preconditions.checkNotNull(arrowGroup);
        this.laneCount = gameContext.getLaneLayout().getLaneCount();
        this.lanes = new LaneRenderer[laneCount];
        this.laneGlows = new LaneGlow[laneCount];
        affinity = gameContext.getSong().getAffinity();

        setup(gameContext, laneCount);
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
        // The old lane is unlit before the new one is lit, so a drag that stays in one lane leaves
        // it lit.
        setLaneActive(keyEvent.oldKey, false);
        setLaneActive(keyEvent.key, true);
    }

    @Override
    public void onKeyDown(KeyEvent keyEvent) {
        setLaneActive(keyEvent.key, true);
    }

    @Override
    public void onKeyUp(KeyEvent keyEvent) {
        setLaneActive(keyEvent.key, false);
    }

    /**
     * A tap on a lane with no note there flashes the lane, only while the tap animation is on.
     */
    @Override
    public void onIndex(int column) {
        if (App.getViewManager().isEnabled(SettingsManager.DebugFlag.TAP_ANIMATION)) {
            lanes[column].flash();
        }
    }

    @Override
    public void onNoteHit(NoteHit hit) {

        // SUCCESS notes show bad only for a BAD judgement and good for every other one; notes with
        // any other consequence always show bad.
        if (hit.note.getType().consequence == Note.NoteConsequence.SUCCESS) {
            switch (hit.judgement) {
                case BAD:
                    lanes[hit.note.key].showBad();
                    break;
                default:
                    lanes[hit.note.key].showGood();
            }
        } else {
            lanes[hit.note.key].showBad();
        }
    }

    @Override
    public void onNoteMissed(Note note) {
        if (note.getType().consequence == Note.NoteConsequence.SUCCESS) {
            lanes[note.key].flash();
        }
    }

    @Override
    public void onTime(long time) {
        // Song time and system time are captured together so toSongTime can count forward from
        // this moment.
        baseSongTime = time;
        baseNanoTime = System.nanoTime();
    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void onClockStop(long time) {
    }

    @Override
    public void T() {
        super.T();
        for (int i = 0; i < laneCount; i++) {
            // Every lane takes the song's affinity.
            final LaneConfig.Lane lane = new LaneConfig.Lane(affinity);
            // Each call builds new renderers and glows for every lane.
            lanes[i] = new LaneRenderer(arrowGroup, gameContext, lane, i);
            laneGlows[i] = new LaneGlow(gameContext, lane.getAffinity(), i);
        }

        gameContext.getEventBus().subscribe(this, TimedEvents.StartEvent.class, event -> onStart(event));
        gameContext.getEventBus().subscribe(this, TimedEvents.EndEvent.class, event -> onEnd(event));
        gameContext.getEventBus().subscribe(this, ResetEvent.class, event -> resetLanes(event));
        gameContext.getEventBus().subscribe(this, ScreenEvent.class, event -> handleKeyDown(event));
        gameContext.getEventBus().subscribe(this, GameEvents.PauseEvent.class, event -> finishSong((Event) event));
        // Game pauses and app pauses both force every held lane to be released.
        App.getEventBus().subscribe(this, App.PauseEvent.class, event -> finishSong((Event) event));
    }

    @Override
    public void U() {
        super.U();
        App.getEventBus().unsubscribe(this);
    }

    @Override
    public void onDraw(Batch batch, float parentAlpha) {
        // The sprite batch is ended so the lane layout can draw with its own GL state. It is begun
        // again before returning, since the batch passed to a draw call is expected to be active.
        batch.end();
        GL20 gl = Gdx.gl;

        LaneLayout laneLayout = gameContext.getLaneLayout();
        laneLayout.begin(gl);
        QuadRenderer rend = laneLayout.getRenderer();

        // Glows are drawn first so notes and arrows land on top of them.
        for (LaneGlow laneGlow : laneGlows) {
            laneGlow.draw(rend);
        }
        for (LaneRenderer lane : lanes) {
            lane.drawNotes(rend, laneLayout.getNoteDepth());
            lane.drawArrows(rend, laneLayout.getHitDepth());
        }
        laneLayout.end(gl);
        batch.begin();
    }

    @Override
    public void onUpdate(float delta) {
        for (LaneRenderer lane : lanes) {
            lane.update(delta);
        }
    }

    private long toSongTime(long systemTime) {
        // The argument must be a System.nanoTime reading. Example: baseSongTime 10,000 ms and a
        // reading 25,000,000 ns after baseNanoTime give 10,025 ms. Until onTime runs, both anchors
        // are 0.
        final long nanos = systemTime - baseNanoTime;
        final long millis = TimeUnit.MILLISECONDS.convert(nanos, TimeUnit.NANOSECONDS);
        return baseSongTime + millis;
    }

    private void endSong() {
        gameContext.getStatistics().getStateMachine().enter(new ExitState(new QuitState()));
    }

    private void resetLanes(ResetEvent event) {
        for (LaneRenderer lane : lanes) {
            lane.reset();
        }
    }

    private void onStart(TimedEvents.StartEvent event) {
        // GameView posts the key code as the event's sequence.
        int keyCode = event.sequence;
        long eventTimestamp = toSongTime(event.timeMillis);
        // Keyboard key codes: K, S, P and Q press lanes 2, 1, 3 and 0, SPACE goes to the boost, BACK and DEL end the song
        switch (keyCode) {
            case 39: {
                // Keys use fixed pointer ids 100 to 103, one per lane, so onEnd can lift the same
                // pointer later.
                gameContext.getService(GameListener.class).keyDown(2, 102, eventTimestamp);
                return;
            }
            case 47: {
                gameContext.getService(GameListener.class).keyDown(1, 101, eventTimestamp);
                return;
            }
            // Activating a boost that is not ready throws; that failure is ignored.
            case 62: {
                try {
                    gameContext.getService(BoostController.class).activate(false);
                } catch (IllegalStateException e) {
                    // ignored
                }
                return;
            }
            case 44: {
                gameContext.getService(GameListener.class).keyDown(3, 103, eventTimestamp);
                return;
            }
            case 45: {
                gameContext.getService(GameListener.class).keyDown(0, 100, eventTimestamp);
                return;
            }
            case 4:
            case 67:
                // These keys end the song only while both the listener and the statistics report
                // playing.
                if (gameContext.getListener() != null && gameContext.getListener().isPlaying()
                        && gameContext.getStatistics().isPlaying()) {
                    endSong();
                }
                return;
            // Any other key is ignored.
            default:
        }
    }

    private void onEnd(TimedEvents.EndEvent event) {
        // GameView posts the key code as the event's sequence.
        int keyCode = event.sequence;
        long eventTimestamp = toSongTime(event.timeMillis);
        // Lifts the pointer id that onStart pressed for the same key; the boost and song-ending
        // keys have no release here.
        switch (keyCode) {
            case 44: {
                gameContext.getService(GameListener.class).pointerUp(103, eventTimestamp);
                return;
            }
            case 45: {
                gameContext.getService(GameListener.class).pointerUp(100, eventTimestamp);
                return;
            }
            case 47: {
                gameContext.getService(GameListener.class).pointerUp(101, eventTimestamp);
                return;
            }
            case 39: {
                gameContext.getService(GameListener.class).pointerUp(102, eventTimestamp);
                return;
            }
            default:
        }
    }

    private void finishSong(Event event) {
        // Releases every held lane so no hold stays pressed through a pause.
        gameContext.getService(GameListener.class).forceReleaseAll();
    }

    private void handleKeyDown(ScreenEvent event) {
        // Counts lanes still playing their entrance. The callback that brings the count to 0 runs
        // the task, so it runs once, after the last lane. With no lanes the task is never run.
        final AtomicInteger arrowDone = new AtomicInteger(lanes.length);

        // The entrance sound starts 0.05 s after the event, apart from the lane animations.
        addAction(Actions.delay(0.05f, () -> {
            gameContext.getAudio().play(App.getAssetManager().get(Sound.class, "game/audio/idolsentrance.ogg"));
        }));
        for (LaneRenderer lane : lanes) {
            lane.playEntrance(() -> {
                if (arrowDone.decrementAndGet() == 0) {
                    Task.Functions.run(event.task);
                }
            });
        }
    }

    private void setup(final GameContext gameContext, final int laneCount) {
        setTouchable(Touchable.enabled);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only touches in the lower part of the view count as lane input
                if (y < 400.0F) {
                    gameContext.getService(GameListener.class).keyDown(toLane(x), pointer, toSongTime(event.q()));
                    // Returning true claims the touch, so this listener also receives its drags
                    // and its touchUp; touches above the line are left unclaimed.
                    return true;
                }
                return false;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                gameContext.getService(GameListener.class).keyDragged(toLane(x), pointer, toSongTime(event.q()));
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The final position is sent as a drag first, so the lane under the release point
                // is current before the pointer is lifted.
                touchDragged(event, x, y, pointer);
                gameContext.getService(GameListener.class).pointerUp(pointer, toSongTime(event.q()));
            }

            private int toLane(float x) {
                // Scales x by laneCount / width, truncates, and clamps to 0..laneCount - 1. With a
                // width of 800 and 4 lanes, x = 450 gives 2, x = -10 gives 0 and x = 800 gives 3.
                return Math.max(0, Math.min(laneCount - 1, (int) ((x * (float) laneCount) / PlayLanesView.this.getWidth())));
            }
        });
    }

    private void setLaneActive(int lane, boolean newStatus) {
        // The lane renderer and its glow are kept in the same pressed state.
        lanes[lane].setPressed(newStatus);
        laneGlows[lane].setPressed(newStatus);
    }
}
