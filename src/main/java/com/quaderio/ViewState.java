package com.quaderio;

/**
 * A view whose state another view follows (a leaderboard slot that its avatar tracks).
 */
public interface ViewState {
}
