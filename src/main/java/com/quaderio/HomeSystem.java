package com.quaderio;

/**
 * System that DanceApp registers; it listens to no events of this version, so it only takes
 * its place among the app's systems.
 */
public class HomeSystem extends ManagedListener {
    public HomeSystem(App app) {
        super(app);
    }
}
