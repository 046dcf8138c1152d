/*
 * Collects reported NoteHits and derives the mean and the population standard deviation of
 * hit.time minus hit.note.time.
 */
package com.quaderio;

import com.quaderio.dance.game.play.game.chart.controller.NoteHit;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks hit timing.
 */
public class HitStatistics {
    private final List<NoteHit> hits = new ArrayList<>(2048);

    public List<NoteHit> getHits() {
        // Returns a copy, so callers cannot change the stored list.
        return new ArrayList<>(hits);
    }

    public double getMean() {
        double total = 0;
        for (final NoteHit hit : hits) {
            total += hit.time - hit.note.time;
        }
        // With no hits this computes 0.0 / 0, which is NaN.
        return total / hits.size();
    }

    public double getStandardDeviation() {
        final double mean = getMean();
        double total = 0;
        for (final NoteHit hit : hits) {
            total += Math.pow(hit.time - hit.note.time - mean, 2);
        }
        // Divides by n rather than n - 1, and recomputes the mean on each call.
        return Math.sqrt(total / hits.size());
    }

    public void addHit(NoteHit hit) {
        hits.add(hit);
    }
}
