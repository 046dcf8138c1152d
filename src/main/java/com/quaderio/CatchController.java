package com.quaderio;

import com.quaderio.catchgame.play.game.disc.hit.HitEvaluation;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides the outcome of the throws at the monster and reports it to listeners: hits, misses,
 * whether the monster was caught, and retries. It also keeps the monster's level.
 */
public class CatchController {
    public interface Listener {
        void onRetry();

        void onHit(HitEvaluation evaluation, boolean monsterCaught);

        void onMonsterCaught();

        void onMonsterNotCaught(int remaining);

        void onMiss(int remaining);
    }

    private final List<Listener> listeners = new ArrayList<>();
    private Integer level;

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void retry() {
        for (Listener listener : snapshot()) {
            listener.onRetry();
        }
    }

    /**
     * Reports a hit; when it catches the monster, onMonsterCaught follows.
     */
    public void hit(HitEvaluation evaluation, boolean monsterCaught) {
        for (Listener listener : snapshot()) {
            listener.onHit(evaluation, monsterCaught);
        }
        if (monsterCaught) {
            for (Listener listener : snapshot()) {
                listener.onMonsterCaught();
            }
        }
    }

    /**
     * Reports a hit that did not catch the monster, with the discs left.
     */
    public void notCaught(int remaining) {
        for (Listener listener : snapshot()) {
            listener.onMonsterNotCaught(remaining);
        }
    }

    /**
     * Reports a miss, with the throws left.
     */
    public void miss(int remaining) {
        for (Listener listener : snapshot()) {
            listener.onMiss(remaining);
        }
    }

    private List<Listener> snapshot() {
        return new ArrayList<>(listeners);
    }
}
