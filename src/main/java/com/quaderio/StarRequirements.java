package com.quaderio;

import java.util.List;

/** What a song asks for each star: the scores, and the combos, in star order. */
public interface StarRequirements {
    List<Integer> getScores();

    List<Integer> getCombos();
}
