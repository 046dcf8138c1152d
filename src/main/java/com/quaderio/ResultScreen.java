/*
 * Ends a catch round. With a game context it unpauses and flushes tracking, snapshots each setlist
 * monster, and saves the profile cache. It then sets the muted flag and level and submits a WIN
 * result. When the server answers, the main thread attaches an experience breakdown that pairs the
 * earlier snapshot with a fresh one, then opens EndGameFlow. Without a game context it schedules
 * an empty EndGameFlow instead.
 */
package com.quaderio;

import com.quaderio.dance.game.play.context.GameResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that manages end result during the game play
 */
public class ResultScreen extends CatchFlowState {
    private MonsterData monsterRecord;
    private boolean retry;
    private MonsterSegments.Segment[] beforeStates;
    private MonsterSegments.Segment[] afterStates;

    public ResultScreen(boolean retry) {
        this.retry = retry;
    }

    @Override
    protected void onEnter() {
        final GameContext gameContext = context.getGameContext();
        if (gameContext != null) {
            stopAmbience();
            // The before snapshot is taken before submission; the after snapshot is only taken
            // later inside computeExperience, when the server result arrives.
            beforeStates = snapshotMonsters();
            monsterRecord = new MonsterData(App.getManager(MonsterInventoryManager.class).getProfileCache());

            gameContext.setMuted(retry);
            gameContext.setLevel(context.getCatchController().getLevel().intValue());
            // The first callback does nothing, so a failed submission never reaches EndGameFlow
            // from this path.
            gameContext.getAnalytics().submitResult(gameContext, GameResult.Type.WIN, new GameServerApi.Callback() {
                @Override
                public void run() {
                    // Failures are ignored.
                }
            }, result -> {
                context.getMainThread().post(() -> {
                    // Navigation is skipped when navigator is null by the time the posted task
                    // runs.
                    if (navigator != null) {
                        if (beforeStates != null) {
                            result.getExtras().a("idol_xp", computeExperience());
                        }
                        navigator.switchTo(new EndGameFlow(context.getSettings(), result, monsterRecord));
                    }
                });
            });
        } else {
            // Without a game context nothing is submitted, and the empty result is shown after the
            // scheduler's delay of 6.
            Scheduler.schedule(this::showEmptyResult, 6);
        }
    }

    private void stopAmbience() {
        final TrackingManager tracking = App.getManager(TrackingManager.class);
        if (tracking != null) {
            tracking.setPaused(false);
            tracking.flush();
        }
    }

    private MonsterSegments[] computeExperience() {
        // The after snapshot is taken only once, so a repeated call reuses the first one.
        if (afterStates == null) {
            afterStates = snapshotMonsters();
        }

        if (beforeStates == null) {
            throw new RuntimeException("can't generate experience without before and after states");
        }

        if (beforeStates.length != afterStates.length) {
            throw new RuntimeException("before and after states have different lengths");
        }

        final MonsterSegments[] segments = new MonsterSegments[beforeStates.length];

        // Pairing goes by uuid, not position, so order may differ. With before [A, B] and after
        // [B, A], index 0 pairs A's before with a copy of A's after. A count mismatch or missing
        // uuid throws, and if uuids repeat, the first matching after state wins.
        for (int index = 0; index < beforeStates.length; index++) {
            MonsterSegments.Segment match = null;

            for (MonsterSegments.Segment afterState : afterStates) {
                if (afterState.uuid.equals(beforeStates[index].uuid)) {
                    match = new MonsterSegments.Segment(afterState);
                    break;
                }
            }

            if (match == null) {
                throw new RuntimeException("monster " + beforeStates[index].uuid + " has vanished");
            }

            segments[index] = new MonsterSegments(index, beforeStates[index], match);
        }

        return segments;
    }

    /**
     * One segment per setlist entry, in setlist order, each pairing a monster with the
     * current song's affinity.
     */
    private MonsterSegments.Segment[] snapshotMonsters() {
        final MonsterCollectionManager monsters = App.getManager(MonsterCollectionManager.class);
        final Setlist setlist = context.getGameContext().getSetlist();
        final List<MonsterSegments.Segment> segments = new ArrayList<>();

        for (Setlist.Entry index : setlist.getEntries()) {
            // Every segment gets the same song affinity, and a monster listed twice in the setlist
            // yields two segments.
            final MonsterSegments.Segment segment = new MonsterSegments.Segment(monsters.getMonster(index.getMonsterId()).getPlayerMonster(), context.getGameContext().getSong().getAffinity());
            segments.add(segment);
        }

        return segments.toArray(new MonsterSegments.Segment[segments.size()]);
    }

    @Override
    protected void onExit() {
    }

    /**
     * Shows the end flow without results when no game context is available.
     */
    private void showEmptyResult() {
        context.getMainThread().post(() -> {
            if (navigator != null) {
                navigator.switchTo(new EndGameFlow(context.getSettings(), null, null));
            }
        });
    }
}
