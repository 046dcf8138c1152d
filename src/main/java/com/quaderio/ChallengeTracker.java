/*
 * Keeps the challenges of the current match and their progress and completion, and forwards each
 * change to listeners. When the controller starts it builds one handler per challenge with
 * createHandler, stores it, and starts it. Handlers find this tracker through tracker() and report
 * with setProgress and complete; both store the change and then call target, the ListenerBroadcast
 * that passes each callback to every added listener. Challenges are keys in maps and a set, so
 * their equality decides which entries are the same. allSuccessful hands each challenge and this
 * tracker to GameChallengeState.resolve.
 */
package com.quaderio;

import com.quaderio.dance.game.play.game.challenges.GameChallengeState;
import com.quaderio.dance.game.play.game.challenges.GameChallenges;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the progress and completion of the match's challenges, runs one handler per challenge and
 * reports changes to listeners.
 */
public class ChallengeTracker extends GameController<ChallengeTracker.ChallengeListener> {
    /**
     * Callbacks that target sends to every added listener, in the order the tracker raises them.
     */
    public interface ChallengeListener {
        void onStarted();

        void onWarnStart();

        void onCompleted(GameChallenges.Challenge challenge);

        void onRepeat(GameChallenges.Challenge challenge);

        void onTarget(GameChallenges.Challenge challenge, long target);

        void onReset();

        void onProgress(GameChallenges.Challenge challenge, long progress);

        void onUpdate(GameChallenges.Challenge challenge);

        /**
         * onRefresh and onFinished do nothing by default, so a listener only has to implement the
         * other callbacks.
         */
        default void onRefresh() {
        }

        default void onFinished() {
        }
    }

    /**
     * Watches the game for one challenge and reports its progress to the tracker.
     */
    public abstract static class ChallengeHandler {
        protected final GameContext game;
        protected final GameChallenges.Challenge challenge;

        protected ChallengeHandler(GameContext game, GameChallenges.Challenge challenge) {
            // Null checks at construction make a bad handler fail here rather than on its first
            // use of game or challenge.
            this.game = Preconditions.checkNotNull(game);
            this.challenge = Preconditions.checkNotNull(challenge);
        }

        /**
         * The value that completes the challenge; the reward amount unless a handler says otherwise.
         */
        public long getTarget() {
            return challenge.getRewardAmount();
        }

        /**
         * onStart calls this once for each handler, right after putting it in the handlers map.
         */
        protected abstract void start();

        protected void reset() {
        }

        /**
         * Looks up the game's registered ChallengeTracker on every call instead of holding a
         * reference.
         */
        protected ChallengeTracker tracker() {
            return game.getService(ChallengeTracker.class);
        }
    }

    /**
     * Handler for challenges that no game event drives; it only gives the target.
     */
    static class PassiveHandler extends ChallengeHandler {
        PassiveHandler(GameContext game, GameChallenges.Challenge challenge) {
            super(game, challenge);
        }

        @Override
        protected void start() {
        }
    }

    /**
     * Passes each ChallengeListener callback to every held listener through forEach; the
     * constructor hands it to the superclass as target.
     */
    static class ListenerBroadcast extends DeferredRegistry.Holder<ChallengeListener> implements ChallengeListener {
        @Override
        public void onStarted() {
            forEach(l -> l.onStarted());
        }

        @Override
        public void onWarnStart() {
            forEach(l -> l.onWarnStart());
        }

        @Override
        public void onCompleted(GameChallenges.Challenge challenge) {
            forEach(l -> l.onCompleted(challenge));
        }

        @Override
        public void onRepeat(GameChallenges.Challenge challenge) {
            forEach(l -> l.onRepeat(challenge));
        }

        @Override
        public void onTarget(GameChallenges.Challenge challenge, long target) {
            forEach(l -> l.onTarget(challenge, target));
        }

        @Override
        public void onReset() {
            forEach(l -> l.onReset());
        }

        @Override
        public void onProgress(GameChallenges.Challenge challenge, long progress) {
            forEach(l -> l.onProgress(challenge, progress));
        }

        @Override
        public void onUpdate(GameChallenges.Challenge challenge) {
            forEach(l -> l.onUpdate(challenge));
        }

        @Override
        public void onRefresh() {
            forEach(l -> l.onRefresh());
        }

        @Override
        public void onFinished() {
            forEach(l -> l.onFinished());
        }
    }

    private final Map<GameChallenges.Challenge, ChallengeHandler> handlers = new HashMap<>();
    /**
     * A challenge with no entry here has progress 0, as getProgress shows.
     */
    private final Map<GameChallenges.Challenge, Long> progress = new HashMap<>();
    private final Set<GameChallenges.Challenge> completed = new HashSet<>();
    /**
     * Stored only by setActive and read only by isActive.
     */
    private boolean active = true;

    public ChallengeTracker(GameContext game) {
        super(game, new ListenerBroadcast());
    }

    /**
     * Builds the handler that watches the game for the given challenge's type.
     */
    public static ChallengeHandler createHandler(GameContext game, GameChallenges.Challenge challenge) {
        // HIT and COMBO share JudgementComboChallenge. For example, a FINISH_SONG challenge gets
        // DistanceProgressChallenge. Any type not listed gets PassiveHandler, so its target is the
        // reward amount.
        switch (challenge.getType()) {
            case HIT:
            case COMBO:
                return new JudgementComboChallenge(game, challenge);
            case COLLECT:
                return new NoteTypeChallenge(game, challenge);
            case STAMINA:
                return new SurvivalTimeChallenge(game, challenge);
            case FINISH_SONG:
                return new DistanceProgressChallenge(game, challenge);
            default:
                return new PassiveHandler(game, challenge);
        }
    }

    public void addListener(ChallengeListener listener) {
        add(listener);
    }

    @Override
    protected void onStart() {
        for (GameChallenges.Challenge challenge : getChallenges()) {
            final ChallengeHandler handler = createHandler(game, challenge);
            // put replaces any handler already stored for an equal challenge.
            handlers.put(challenge, handler);
            handler.start();
        }
    }

    private List<GameChallenges.Challenge> getChallenges() {
        // Read from the match on each call, so all methods see the current challenge list.
        return game.getMatch().getChallengeSet().getChallenges();
    }

    public void setProgress(GameChallenges.Challenge challenge, long value) {
        // Overwrites the previous value without comparing it to the target, so progress can go
        // down, and listeners get every value that is set.
        progress.put(challenge, value);
        target.onProgress(challenge, value);
    }

    public long getProgress(GameChallenges.Challenge challenge) {
        final Long value = progress.get(challenge);
        return value != null ? value : 0L;
    }

    /**
     * Marks the challenge completed; a repeatable challenge completed again is reported as a
     * repeat.
     */
    public void complete(GameChallenges.Challenge challenge) {
        // Set.add returns false when the challenge is already there. First call: it is added and
        // onCompleted fires. Later calls: onRepeat fires only if the challenge is repeatable,
        // otherwise nothing is reported.
        if (!completed.add(challenge)) {
            if (challenge.isRepeatable()) {
                target.onRepeat(challenge);
            }
            return;
        }
        target.onCompleted(challenge);
    }

    /** Sets each challenge's goal to the next threshold given under its id, for play after a save-me. */
    public void setNextThresholds(com.badlogic.gdx.utils.ObjectMap<Object, Object> thresholds) {
        for (GameChallenges.Challenge challenge : getChallenges()) {
            // A challenge's icon is its id.
            final Object threshold = thresholds.b(challenge.getIcon());
            // A missing or non-numeric threshold leaves that challenge's goal as it was.
            if (threshold instanceof Number) {
                challenge.setGoal(((Number) threshold).longValue());
            }
        }
    }

    public boolean isCompleted(GameChallenges.Challenge challenge) {
        return completed.contains(challenge);
    }

    public boolean isTriggered(GameChallenges.Challenge challenge) {
        return completed.contains(challenge);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean hasRepeatable() {
        // Stops at the first repeatable challenge; an empty challenge list gives false.
        for (GameChallenges.Challenge challenge : getChallenges()) {
            if (challenge.isRepeatable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when every challenge of the match resolves as successful.
     */
    public boolean allSuccessful() {
        for (GameChallenges.Challenge challenge : getChallenges()) {
            // Returns at the first challenge that does not resolve as SUCCESSFUL; an empty
            // challenge list gives true.
            if (GameChallengeState.resolve(this, challenge) != GameChallengeState.SUCCESSFUL) {
                return false;
            }
        }
        return true;
    }
}
