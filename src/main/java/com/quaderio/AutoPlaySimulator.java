/*
 * Runs one song headlessly and returns the battle stats it produces. The constructor does all the
 * work in a fixed order: createContext builds a game context with a stub server API and the chart
 * as its only asset, wireGame registers the stamina, boost, score, timing and stats services on
 * it, playNotes feeds every note to the chart listener with a random miss or judgement, and
 * fillStats copies the totals into result. The fields that wireGame sets are read by playNotes, so
 * that order must hold. Play stops early once stamina is set to zero.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.dance.app.api.DanceBattleWonRequest;
import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.dance.game.play.context.GameResult;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;
import com.quaderio.debug.Log;
import com.quaderio.energy.api.DecrementEnergyRequest;

import java.util.Arrays;
import java.util.Random;

/** Simulates playing a song and collects the resulting battle stats. */
@Deprecated
public class AutoPlaySimulator {

    /**
     * Random play settings, read while notes are played; thresholds are checked in array order, so
     * they should rise from index 0.
     */
    public static class PlayConfiguration {
        /** Whether to use boost once it is full. */
        public boolean boost;
        /** Chance to miss a note entirely. */
        public float missChance;
        /** Cumulative thresholds per timing judgement, in [0.0-1.0]; a roll past all of them is PERFECT. */
        public float[] judgementThresholds;

        @Override
        public String toString() {
            return "<Configuration boost=" + boost + " miss=" + missChance + " judgements=" + Arrays.toString(judgementThresholds) + "/>";
        }
    }

    /**
     * Builds a new simulator for each call, which plays the whole song inside its constructor, and
     * returns its filled result.
     */
    public static DanceBattleWonRequest.BattleWonStats simulate(PlayConfiguration config, GdxMap<String, Object> songData, NoteTrack chartData) {
        return new AutoPlaySimulator(config, songData, chartData).result;
    }

    /**
     * Filled by fillStats at the end of the constructor, so it is complete as soon as construction
     * returns.
     */
    public final DanceBattleWonRequest.BattleWonStats result = new DanceBattleWonRequest.BattleWonStats();
    /**
     * Seeded from System.nanoTime, so two runs with the same inputs can give different results.
     */
    protected final Random random = new Random(System.nanoTime());

    protected final PlayConfiguration config;
    /**
     * Holds the chart NoteTrack, not the song map; getAsset hands it out for the "chart" path.
     */
    protected NoteTrack songData;
    protected AppGameContext context;
    protected BoostController input;
    protected SilentGameListener silentListener;
    protected NoteEventListener chart;
    protected ScoreTracker tracker;
    /**
     * Set by the stamina hook in wireGame when stamina reaches exactly zero; it stops playNotes
     * and becomes result.win = false.
     */
    protected boolean lost;
    protected PlayStats stats;
    protected StaminaEvents clock;
    protected Stamina failWatcher;
    /**
     * Starts at 0, matching the setTime(0) before the first note, so a note at time 0 sends no
     * second time update.
     */
    protected long lastNoteTime;

    public AutoPlaySimulator(PlayConfiguration aConfig, GdxMap<String, Object> aSongData, NoteTrack aChartData) {
        // The lock on aConfig is held only while the fields are assigned and the context is built;
        // playNotes reads config later without it.
        synchronized (aConfig) {
            config = Preconditions.c(aConfig);
            songData = Preconditions.c(aChartData);
            // The context must exist before wireGame, which registers every service on it.
            context = createContext(aSongData, aChartData);
        }
        wireGame();
        playNotes();
        fillStats();
    }

    /**
     * Reads the totals from the PlayStats that playNotes bound to the context. It adds one Hits
     * entry per scoring judgement, in the order getScoringJudgements returns them, each with tap,
     * swipe and hold counts.
     */
    protected void fillStats() {
        result.combo = stats.getCombo();
        result.boost = stats.getBoost();
        result.score = stats.getScore();
        result.stamina = stats.getStamina();
        result.recording = null;
        result.win = !lost;
        result.hits = new Array<>();
        for (Difficulty.TimingJudgement judgement : Difficulty.TimingJudgement.getScoringJudgements()) {
            DanceBattleWonRequest.BattleWonStats.Hits hits = new DanceBattleWonRequest.BattleWonStats.Hits();
            hits.taps = stats.getHitCount(judgement, Note.NoteType.TAP);
            hits.swipes = stats.getHitCount(judgement, Note.NoteType.SWIPE);
            hits.holds = stats.getHitCount(judgement, Note.NoteType.HOLD);
            result.hits.a(hits);
        }
    }

    protected void playNotes() {
        // Only onBoostChanged acts: with config.boost on, boost is activated each time the
        // remaining amount equals the maximum, that is, when it is full.
        input.addListener(new BoostListener() {
            @Override
            public void onBoostToggled(boolean enabled, float currentRemaining) {}

            @Override
            public void onBoostExpired() {}

            @Override
            public void onBoostReset() {}

            @Override
            public void onBoostChanged(float currentRemaining, float maxRemaining) {
                if (config.boost) {
                    if (currentRemaining == maxRemaining) {
                        input.activate(false);
                    }
                }
            }
        });
        // Stats are bound before any note is sent, so they see every hit and miss.
        stats.bind(context);
        // Places the chart at time 0 before the first note is judged.
        chart.setTime(0L);
        for (Note note : songData.getNotes()) {
            // Checked before each note, so a note that empties stamina is the last one processed.
            if (lost) {
                break;
            }
            // The chart time moves only when the note time changes, so notes that share a time get
            // one setTime.
            if (lastNoteTime != note.time) {
                lastNoteTime = note.time;
                chart.setTime(lastNoteTime);
            }
            if (rollMiss()) {
                chart.onMiss(note);
            } else {
                // We've hit something
                NoteHit input = new NoteHit(note, rollJudgement(), NoteHit.Type.INPUT, note.time);
                chart.onHit(input);
                switch (note.getType()) {
                    case TAP:
                    case SWIPE:
                        break;
                    // A hold sends a start, inner segments and an end whose duration spans the
                    // first to the last trail point. For a five-point trail, segments go out for
                    // key pairs 1–2 and 2–3, and the end carries trail[4].time minus
                    // trail[0].time. The trail needs at least one point, or trail[length - 1]
                    // throws.
                    case HOLD:
                        HoldNote.TrailPoint[] trail = note.getEvents();
                        chart.onHoldStart(new HoldEvent(input, 0L));
                        for (int i = 1; i < trail.length - 2; i++) {
                            chart.onHoldSegment(new HoldEvent(input, 0L), trail[i].key, trail[i + 1].key);
                        }
                        chart.onHoldEnd(new HoldEvent(input, trail[trail.length - 1].time - trail[0].time), true);
                        break;
                    default:
                        // Any note type other than tap, swipe or hold stops the simulation with an
                        // exception.
                        throw new IllegalArgumentException();
                }
            }
        }
        // Only a run that survived moves the clock on to the song's end time.
        if (!lost) {
            chart.setTime(context.getSong().getEndTime());
        }
    }

    /**
     * The thresholds are cumulative. The first index whose threshold is above the roll picks the
     * judgement through fromIndex. With {0.1, 0.3}, a roll of 0.05 gives index 0, 0.2 gives index
     * 1 and 0.5 gives PERFECT. An empty array always gives PERFECT.
     */
    private Difficulty.TimingJudgement rollJudgement() {
        float roll = random.nextFloat();
        int length = config.judgementThresholds.length;
        for (int i = 0; i < length; i++) {
            float threshold = config.judgementThresholds[i];
            if (roll < threshold) {
                return Difficulty.TimingJudgement.fromIndex(i);
            }
        }
        return Difficulty.TimingJudgement.PERFECT;
    }

    /**
     * The stub API does nothing on submitResult, logs and runs onDone on requestRewards, throws on
     * decrementEnergy and returns null from loadResults.
     */
    private AppGameContext createContext(GdxMap<String, Object> aSongData, NoteTrack aChartData) {
        GameServerApi api = new GameServerApi() {
            @Override
            public void submitResult(GameContext context, GameResult.Type type, Callback callback, Task.FailureCallback<GameResult> onError) {}

            @Override
            public void requestRewards(App app, String matchHash, Action onDone) {
                Log.logTrace("onClaimReward Unsupported");
                Action.Util.run(onDone);
            }

            @Override
            public void decrementEnergy(EnergyClient client, Action onDone, Action onError, Task.FailureCallback<DecrementEnergyRequest.DecrementEnergyResponse> onServerError) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Task.FailureCallback<Task.FailureCallback<GdxMap<String, Object>>> loadResults(GameContext context, GameResult.Type type) {
                return null;
            }
        };
        ServiceRegistry registry = new ServiceRegistry();
        // "chart" here is the one path that the getAsset override below answers.
        aSongData.g("song").a("track_url", "track");
        aSongData.g("song").a("chart_url", "chart");
        SongLoader loader = SongLoader.create(aSongData, false, null, api);
        // getAsset returns the chart NoteTrack for "chart" and throws IllegalArgumentException for
        // any other path, "track" included.
        return new AppGameContext(null, registry, loader) {
            @Override
            public <T> T getAsset(String path) {
                if (path.equals("chart")) {
                    return (T) songData;
                }
                throw new IllegalArgumentException(path);
            }
        };
    }

    /**
     * Creation order matters: the silent listener is registered as the GameListener service first,
     * Stamina and StaminaEvents take it, and BoostController needs both the clock and the
     * listener. PlayStats is created here but only bound in playNotes.
     */
    private void wireGame() {
        silentListener = new SilentGameListener(context);
        chart = silentListener.getChart();
        context.getServices().put(GameListener.class, silentListener);
        failWatcher = new Stamina(context, silentListener);
        context.getServices().add(failWatcher);
        failWatcher.addHook(new StaminaListener() {

            @Override
            public void onStaminaSet(float current, float max) {
                // Only an exact zero counts as a loss; gains are ignored.
                if (current == 0f) {
                    lost = true;
                }
            }

            @Override
            public void onStaminaGained(float gain) {}
        });
        clock = new StaminaEvents(context, silentListener);
        context.getServices().add(clock);
        tracker = new ScoreTracker(context);
        context.getServices().add(tracker);
        context.getServices().add(new HitCounter(context, new HitConfig()));
        input = new BoostController(context, clock, silentListener);
        context.getServices().add(input);
        context.getServices().add(new ScoreListener(context, new ScoreConfig()));
        context.getServices().add(new TimingListener(context, new ScoreConfig()));
        context.getServices().add(new StatsRecorder(context));
        stats = new PlayStats();
    }


    /**
     * nextFloat returns a value in [0, 1), so a missChance of 1 misses every note and 0.25 misses
     * about a quarter of them.
     */
    private boolean rollMiss() {
        return random.nextFloat() <= config.missChance;
    }


    /**
     * A GameListener that ignores touches, playback and judgement callbacks, so events reach only
     * the chart listener and the registered services.
     */
    static class SilentGameListener extends GameListener {
        SilentGameListener(GameContext aContext) {
            super(aContext);
        }

        /**
         * Exposes the chart listener inherited from GameListener, which the simulator drives
         * directly.
         */
        NoteEventListener getChart() {
            return chart;
        }

        @Override
        public void setPlaying(boolean playing) {}

        @Override
        public void onTimeUpdate(long time) {}

        @Override
        public void onTouchDown(int x, int y, long time) {}

        @Override
        public void onTouchUp(int x, int y, long time) {}

        @Override
        public void onLaneTapped(int index, long time) {}

        @Override
        public void onFinish() {}

        @Override
        public void onStart() {}

        @Override
        public void onNoteJudged(Note note, Difficulty.TimingJudgement judgement, long timing) {}
    }
}
