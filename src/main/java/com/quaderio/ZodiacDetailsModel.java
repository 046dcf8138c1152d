package com.quaderio;

/**
 * The view state of the zodiac details screen, as its controller sees it.
 */
public interface ZodiacDetailsModel extends ControllerBase.ControllerState {
}
