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
public class PlayLanesView extends BaseView implements NoteListener {
    /**
     * Resets all lanes.
     */
    public static class ResetEvent extends Event {
    }

    /**
     * Plays the lane entrance and runs the task once every lane has finished it.
     */
    public static class ScreenEvent extends Event {
        /**
         * Run by the last lane to finish its entrance, so it fires once per event.
         */
        public final Task task;

        public ScreenEvent(Task task) {
            this.task = Preconditions.checkNotNull(task);
        }
    }

    /**
     * Fixed at construction from the lane mode; sizes both lane arrays.
     */
    private final int laneCount;

    private final Group arrowGroup;
    private final LaneRenderer[] lanes;
    private final LaneGlow[] laneGlows;

    /**
     * Pair with baseSongTime: system nanos and song millis sampled together at the last clock
     * sync.
     */
    private long baseNanoTime;
    private long baseSongTime;
    private final Affinity affinity;

    /**
     * Lane arrays stay empty until the view is attached, so drawing or input before that finds
     * null lanes.
     */
    public PlayLanesView(GameContext gameContext, Group arrowGroup) {
        super(gameContext, GameListener.class);

        this.arrowGroup = Preconditions.checkNotNull(arrowGroup);
        this.laneCount = gameContext.getSettings().getLaneMode().laneCount;
        this.lanes = new LaneRenderer[laneCount];
        this.laneGlows = new LaneGlow[laneCount];
        affinity = gameContext.getSong().getAffinity();

        setup(gameContext, laneCount);
    }

    @Override
    public void onNoteAdded(NoteEvent event) {

    }

    @Override
    public void onNoteRemoved(NoteEvent event) {
    }

    @Override
    public void onNoteMoved(NoteEvent event, int position, int oldPosition) {
    }

    @Override
    public void onNoteReleased(NoteEvent event, boolean hold) {
    }

    /**
     * A drag moves the pressed state from the old lane to the new one; the old lane is cleared
     * first.
     */
    @Override
    public void onKeyDrag(LaneKeyEvent.DragKeyEvent keyEvent) {
        setLaneActive(keyEvent.fromLane, false);
        setLaneActive(keyEvent.lane, true);
    }

    @Override
    public void onKeyDown(LaneKeyEvent keyEvent) {
        setLaneActive(keyEvent.lane, true);
    }

    @Override
    public void onKeyUp(LaneKeyEvent keyEvent) {
        setLaneActive(keyEvent.lane, false);
    }

    /**
     * Flashes only when tap feedback for that column is above zero.
     */
    @Override
    public void onEmptyTap(int column) {
        if (gameContext.getTapFeedback().getIntensity(column) > 0) {
            lanes[column].flash();
        }
    }

    /**
     * A success note with a BAD judgement, or any note whose consequence is not SUCCESS, shows the
     * bad state; every other judgement shows good.
     */
    @Override
    public void onNoteHit(NoteHit hit) {

        if (hit.note.getType().consequence == Note.NoteConsequence.SUCCESS) {
            switch (hit.judgement) {
                case BAD:
                    lanes[hit.note.lane].showBad();
                    break;
                default:
                    lanes[hit.note.lane].showGood();
            }
        } else {
            lanes[hit.note.lane].showBad();
        }
    }

    /**
     * Only missed SUCCESS notes flash; missing a note of any other consequence shows nothing.
     */
    @Override
    public void onNoteMissed(Note note) {
        if (note.getType().consequence == Note.NoteConsequence.SUCCESS) {
            lanes[note.lane].flash();
        }
    }

    /**
     * Later input times are converted against this pair, so input before the first sync is
     * measured from a zero base.
     */
    @Override
    public void onClockSync(long time) {
        baseSongTime = time;
        baseNanoTime = System.nanoTime();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onClockStop(long time) {
    }

    /**
     * Lane renderers and glows are built here, one per lane, from the lane config in lane order.
     */
    @Override
    protected void onAttached() {
        super.onAttached();
        for (int i = 0; i < laneCount; i++) {
            final LaneConfig.Lane lane = (LaneConfig.Lane) gameContext.getLaneConfig().getLanes().get(i);
            lanes[i] = new LaneRenderer(arrowGroup, gameContext, lane, i);
            laneGlows[i] = new LaneGlow(gameContext, lane.getAffinity(), i);
        }

        // Only the App bus subscription is removed on detach; the game context bus subscriptions
        // are left in place.
        gameContext.getEventBus().subscribe(this, TimedEvents.StartEvent.class, event -> onStart(event));
        gameContext.getEventBus().subscribe(this, TimedEvents.EndEvent.class, event -> onEnd(event));
        gameContext.getEventBus().subscribe(this, ResetEvent.class, event -> resetLanes(event));
        gameContext.getEventBus().subscribe(this, ScreenEvent.class, event -> handleKeyDown(event));
        gameContext.getEventBus().subscribe(this, GameEvents.PauseEvent.class, event -> finishSong((Event) event));
        App.getEventBus().subscribe(this, App.PauseEvent.class, event -> finishSong((Event) event));
    }

    @Override
    protected void onDetached() {
        super.onDetached();
        App.getEventBus().unsubscribe(this);
    }

    @Override
    public void onDraw(Batch batch, float parentAlpha) {
        batch.end();
        GL20 gl = Gdx.gl;

        LaneLayout laneLayout = gameContext.getLaneLayout();
        laneLayout.begin(gl);
        QuadRenderer rend = laneLayout.getRenderer();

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

    /**
     * Song time is the synced song time plus whole milliseconds elapsed since the sync; for
     * example a sync at song time 1000 and 2,500,000 ns later gives 1002.
     */
    private long toSongTime(long systemTime) {
        final long nanos = systemTime - baseNanoTime;
        final long millis = TimeUnit.MILLISECONDS.convert(nanos, TimeUnit.NANOSECONDS);
        return baseSongTime + millis;
    }

    private void endSong() {
        gameContext.getFlow().getDispatcher().dispatch(new FlowEvent(new EndSongAction()));
    }

    private void resetLanes(ResetEvent event) {
        for (LaneRenderer lane : lanes) {
            lane.reset();
        }
    }

    /**
     * Keyboard presses use pointer ids 100 to 103 so they do not collide with touch pointer ids.
     */
    private void onStart(TimedEvents.StartEvent event) {
        int keyCode = event.keyCode;
        long eventTimestamp = toSongTime(event.time);
        // Keyboard key codes: K, S, P and Q press lanes 2, 1, 3 and 0, SPACE goes to the boost, BACK and DEL end the song
        switch (keyCode) {
            case 39: {
                gameContext.get(GameListener.class).press(2, 102, eventTimestamp);
                return;
            }
            case 47: {
                gameContext.get(GameListener.class).press(1, 101, eventTimestamp);
                return;
            }
            // The boost controller may be missing from the context; that lookup failure is
            // ignored.
            case 62: {
                try {
                    gameContext.get(BoostController.class).setActive(false);
                } catch (IllegalStateException e) {
                    // ignored
                }
                return;
            }
            case 44: {
                gameContext.get(GameListener.class).press(3, 103, eventTimestamp);
                return;
            }
            case 45: {
                gameContext.get(GameListener.class).press(0, 100, eventTimestamp);
                return;
            }
            // Ends the song only while playback and the flow are both running, so repeated presses
            // do nothing afterwards.
            case 4:
            case 67:
                if (gameContext.getPlayback().isPlaying()
                        && gameContext.getFlow().isRunning()) {
                    endSong();
                }
                return;
            default:
        }
    }

    /**
     * Releases must use the same pointer ids as the matching presses in onStart.
     */
    private void onEnd(TimedEvents.EndEvent event) {
        int keyCode = event.keyCode;
        long eventTimestamp = toSongTime(event.time);
        switch (keyCode) {
            case 44: {
                gameContext.get(GameListener.class).release(103, eventTimestamp);
                return;
            }
            case 45: {
                gameContext.get(GameListener.class).release(100, eventTimestamp);
                return;
            }
            case 47: {
                gameContext.get(GameListener.class).release(101, eventTimestamp);
                return;
            }
            case 39: {
                gameContext.get(GameListener.class).release(102, eventTimestamp);
                return;
            }
            default:
        }
    }

    private void finishSong(Event event) {
        gameContext.get(GameListener.class).end();
    }

    /**
     * The counter starts at the lane count and each finished entrance takes one off, so the task
     * runs only once the last lane reaches zero.
     */
    private void handleKeyDown(ScreenEvent event) {
        final AtomicInteger arrowDone = new AtomicInteger(lanes.length);

        // The entrance sound starts after a short 0.05 second delay.
        addAction(Actions.delay(0.05f, () -> {
            gameContext.getAudio().play(App.getAssets().get(Sound.class, "game/audio/idolsentrance.ogg"));
        }));
        for (LaneRenderer lane : lanes) {
            lane.playEntrance(() -> {
                if (arrowDone.decrementAndGet() == 0) {
                    Task.Functions.run(event.task);
                }
            });
        }
    }

    /**
     * Touch input maps the x position to a lane; the pointer id comes from the touch and times are
     * in song time.
     */
    private void setup(final GameContext gameContext, final int laneCount) {
        setTouchable(Touchable.enabled);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only touches in the lower part of the view count as lane input
                if (y < 400.0F) {
                    gameContext.get(GameListener.class).press(toLane(x), pointer, toSongTime(event.q()));
                    return true;
                }
                return false;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                gameContext.get(GameListener.class).drag(toLane(x), pointer, toSongTime(event.q()));
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                touchDragged(event, x, y, pointer);
                gameContext.get(GameListener.class).release(pointer, toSongTime(event.q()));
            }

            private int toLane(float x) {
                // Splits the width evenly and clamps to the valid range; with 4 lanes on a 400
                // wide view, x = 250 maps to lane 2, and x < 0 or x >= width clamps to 0 or 3.
                return Math.max(0, Math.min(laneCount - 1, (int) ((x * (float) laneCount) / PlayLanesView.this.getWidth())));
            }
        });
    }

    /**
     * Keeps lane renderer and glow pressed state in step.
     */
    private void setLaneActive(int lane, boolean newStatus) {
        lanes[lane].setPressed(newStatus);
        laneGlows[lane].setPressed(newStatus);
    }
}
