package com.quaderio;

/**
 * App hook that DanceApp adds to its composite hooks on desktop builds; like {@link AppLifecycleHook},
 * it holds no state of its own in this version, so it is always ready and lets every frame render.
 */
public class DesktopAppHook extends AppLifecycleHook {
}
