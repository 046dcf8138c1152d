package com.quaderio;

import com.quaderio.catchgame.play.game.disc.hit.HitEvaluation;

import java.util.ArrayList;
import java.util.List;

/**
 * The round of throws at one monster: reports hits, streaks, dropped and halted discs and the end
 * of the round to its listeners.
 */
public class CatchSession {
    public interface Listener {
        void onHit(HitEvaluation evaluation, boolean bold);

        void onStreak(int streak);

        void onHalted();

        void onDropped();

        void onRoundComplete(int points);
    }

    private final List<Listener> listeners = new ArrayList<>();
    private int streak;
    private int points;

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Reports a hit; each hit in a row raises the streak.
     */
    public void hit(HitEvaluation evaluation, boolean bold, int hitPoints) {
        streak++;
        points += hitPoints;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onHit(evaluation, bold);
            listener.onStreak(streak);
        }
    }

    /**
     * A disc that stopped before reaching the monster; it ends the streak.
     */
    public void halt() {
        streak = 0;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onHalted();
        }
    }

    /**
     * A disc that fell without hitting; it ends the streak.
     */
    public void drop() {
        streak = 0;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onDropped();
        }
    }

    /**
     * Ends the round with the points gathered so far.
     */
    public void complete() {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onRoundComplete(points);
        }
    }

    public int getStreak() {
        return streak;
    }

    public int getPoints() {
        return points;
    }
}
