package com.quaderio;

/**
 * System that DanceApp registers on desktop builds; it listens to no events of this version, so it only takes
 * its place among the app's systems.
 */
public class DebugWorldSystem extends ManagedListener {
    public DebugWorldSystem(App app) {
        super(app);
    }
}
