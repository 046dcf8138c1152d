package com.quaderio;

/**
 * The in-game hud of a match, which GameSetup hands to the game context.
 */
public interface HudController {
}
