package com.quaderio;

/**
 * The recorded play of an earlier game, which a participant source replays.
 */
public interface GameRecord {
}
