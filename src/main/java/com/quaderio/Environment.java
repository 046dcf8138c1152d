package com.quaderio;

/**
 * A stage environment effect of a song's chart, which the note listeners are told of as it
 * starts, runs over a range, toggles and ends.
 */
public class Environment {
}
