package com.quaderio;

import com.quaderio.dance.game.map.Note;

import java.util.List;
import java.util.Map;

/**
 * Decides which notes of a song carry which of the match's boosters.
 */
public interface BoosterAssignmentStrategy {
    /**
     * @param notes the candidate notes, in song order
     * @param boosters the boosters to place
     * @param assignable tells whether a note may carry a booster
     * @return each chosen note with the booster it carries
     */
    Map<Note, Boosters.Booster> assign(List<Note> notes, List<Boosters.Booster> boosters, Predicate<Note> assignable);
}
