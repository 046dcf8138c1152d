package com.quaderio;

/** Something moved on by each tick of the game, with the seconds since the last tick. */
public interface Tickable {
    void tick(float deltaTime);
}
