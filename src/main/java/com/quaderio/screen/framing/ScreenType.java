package com.quaderio.screen.framing;

public enum ScreenType {
    /**
     * Aspect compatibility screens
     */
    ASPECT_COMPATIBILITY,
    /** Full screen screens */
    FULL_SCREEN,
    /** Minigame screens */
    MINIGAME,
    /** Popups screens */
    POPUP,
    /** Slide-up screens */
    SLIDE_UP,
    /** The UTILITY bar screen */
    UTILITY,
    /** Virtual World screens */
    VIRTUALWORLD,
    /** Virtual World UI screens */
    VIRTUALWORLD_UI,
    /** The WINDOW screen */
    WINDOW;
}
